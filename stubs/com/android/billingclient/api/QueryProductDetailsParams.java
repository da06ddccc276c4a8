package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Play Billing's QueryProductDetailsParams: the products (id and type) to look up. */
public final class QueryProductDetailsParams {

    final List<Product> mProducts;

    private QueryProductDetailsParams(List<Product> products) {
        mProducts = products;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final List<Product> mProducts = new ArrayList<>();

        public Builder setProductList(List<Product> products) {
            mProducts.clear();
            // An empty or mixed-type list passes here; Play Billing's setProductList throws
            // IllegalArgumentException for either.
            mProducts.addAll(products);
            return this;
        }

        public QueryProductDetailsParams build() {
            return new QueryProductDetailsParams(new ArrayList<>(mProducts));
        }
    }

    /** One product to look up. */
    public static final class Product {
        final String mProductId;
        final String mProductType;

        private Product(String productId, String productType) {
            mProductId = productId;
            mProductType = productType;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder {
            private String mProductId;
            private String mProductType;

            public Builder setProductId(String productId) {
                mProductId = productId;
                return this;
            }

            public Builder setProductType(String productType) {
                mProductType = productType;
                return this;
            }

            public Product build() {
                // A null id or type passes here; Play Billing's build() throws.
                return new Product(mProductId, mProductType);
            }
        }
    }
}
