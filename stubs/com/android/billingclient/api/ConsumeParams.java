package com.android.billingclient.api;

/** Stand-in for Play Billing's ConsumeParams: the purchase token to consume. */
public final class ConsumeParams {

    final String mPurchaseToken;

    private ConsumeParams(String purchaseToken) {
        mPurchaseToken = purchaseToken;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private String mPurchaseToken;

        public Builder setPurchaseToken(String purchaseToken) {
            mPurchaseToken = purchaseToken;
            return this;
        }

        public ConsumeParams build() {
            // A missing token passes here; Play Billing's build() throws.
            return new ConsumeParams(mPurchaseToken);
        }
    }
}
