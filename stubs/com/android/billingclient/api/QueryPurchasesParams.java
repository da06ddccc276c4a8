package com.android.billingclient.api;

/** Stand-in for Play Billing's QueryPurchasesParams: the product type of the owned purchases to list. */
public final class QueryPurchasesParams {

    final String mProductType;

    private QueryPurchasesParams(String productType) {
        mProductType = productType;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private String mProductType;

        public Builder setProductType(String productType) {
            mProductType = productType;
            return this;
        }

        public QueryPurchasesParams build() {
            // A null type passes here; Play Billing's build() throws.
            return new QueryPurchasesParams(mProductType);
        }
    }
}
