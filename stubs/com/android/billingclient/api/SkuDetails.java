package com.android.billingclient.api;

/** Stand-in for Play Billing's (older) SkuDetails: a product the store offers (querySkuDetailsAsync). */
public final class SkuDetails {

    private final String mSku;
    private final String mType;

    SkuDetails(String sku, String type) {
        mSku = sku;
        mType = type;
    }

    public String getSku() {
        return mSku;
    }

    String getType() {
        return mType;
    }
}
