package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Play Billing's (older) SkuDetailsParams: the product ids and type to look up. */
public final class SkuDetailsParams {

    final List<String> mSkus;
    final String mType;

    private SkuDetailsParams(List<String> skus, String type) {
        mSkus = skus;
        mType = type;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final List<String> mSkus = new ArrayList<>();
        private String mType;

        public Builder setSkusList(List<String> skus) {
            mSkus.clear();
            mSkus.addAll(skus);
            return this;
        }

        public Builder setType(String type) {
            mType = type;
            return this;
        }

        public SkuDetailsParams build() {
            // The type is not checked here; Play Billing's build() throws when it was never set.
            return new SkuDetailsParams(new ArrayList<>(mSkus), mType);
        }
    }
}
