package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Play Billing's BillingFlowParams: the product to buy (as SkuDetails or as
 * ProductDetails) and the obfuscated account id the purchase will carry.
 */
public final class BillingFlowParams {

    final SkuDetails mSkuDetails;
    final List<ProductDetailsParams> mProductDetailsParams;
    final String mObfuscatedAccountId;

    private BillingFlowParams(SkuDetails skuDetails, List<ProductDetailsParams> productDetailsParams, String obfuscatedAccountId) {
        mSkuDetails = skuDetails;
        mProductDetailsParams = productDetailsParams;
        mObfuscatedAccountId = obfuscatedAccountId;
    }

    /** The id of the product this flow buys, or null when none was given. */
    String getProductId() {
        if (mSkuDetails != null) {
            return mSkuDetails.getSku();
        }
        if (!mProductDetailsParams.isEmpty() && mProductDetailsParams.get(0).mProductDetails != null) {
            return mProductDetailsParams.get(0).mProductDetails.getProductId();
        }
        return null;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private SkuDetails mSkuDetails;
        private final List<ProductDetailsParams> mProductDetailsParams = new ArrayList<>();
        private String mObfuscatedAccountId;

        public Builder setSkuDetails(SkuDetails skuDetails) {
            mSkuDetails = skuDetails;
            return this;
        }

        public Builder setProductDetailsParamsList(List<ProductDetailsParams> list) {
            mProductDetailsParams.clear();
            mProductDetailsParams.addAll(list);
            return this;
        }

        public Builder setObfuscatedAccountId(String obfuscatedAccountId) {
            mObfuscatedAccountId = obfuscatedAccountId;
            return this;
        }

        public BillingFlowParams build() {
            // No check here: Play Billing's build() throws IllegalArgumentException when no
            // product details were given, so an empty builder yields a null getProductId.
            return new BillingFlowParams(mSkuDetails, new ArrayList<>(mProductDetailsParams), mObfuscatedAccountId);
        }
    }

    /** One product of the flow. */
    public static final class ProductDetailsParams {
        final ProductDetails mProductDetails;

        private ProductDetailsParams(ProductDetails productDetails) {
            mProductDetails = productDetails;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder {
            private ProductDetails mProductDetails;

            public Builder setProductDetails(ProductDetails productDetails) {
                mProductDetails = productDetails;
                return this;
            }

            public ProductDetailsParams build() {
                // A null ProductDetails passes here; Play Billing's build() rejects it.
                return new ProductDetailsParams(mProductDetails);
            }
        }
    }
}
