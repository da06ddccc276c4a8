package com.android.billingclient.api;

/** Stand-in for Play Billing's ProductDetails: a product the store offers (queryProductDetailsAsync). */
public final class ProductDetails {

    private final String mProductId;
    private final String mProductType;

    ProductDetails(String productId, String productType) {
        mProductId = productId;
        mProductType = productType;
    }

    public String getProductId() {
        return mProductId;
    }
}
