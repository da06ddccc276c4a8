package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for Google Play Billing's BillingClient (Play Billing is only an AAR and a service). No
 * purchase is ever made: the store answers "unpaid" unless a test's own call sets a purchase.
 * Every answer reaches its listener on the main looper.
 *
 * What the stand-in does:
 *  - startConnection: setup OK (see setSetupResult); endConnection disconnects.
 *  - isFeatureSupported: FEATURE_NOT_SUPPORTED unless setFeatureSupported(feature, true), so the
 *    caller's SkuDetails flow is the default and its ProductDetails flow is chosen by a test.
 *  - queryProductDetailsAsync / querySkuDetailsAsync: OK with one entry per requested in-app
 *    product the store offers (by default every id; see setOfferedProducts).
 *  - launchBillingFlow: returns OK (SERVICE_DISCONNECTED before setup, DEVELOPER_ERROR without a
 *    product) and tells the PurchasesUpdatedListener the outcome: USER_CANCELED by default;
 *    ITEM_ALREADY_OWNED while an unconsumed purchase of the product is owned; OK with a PURCHASED
 *    Purchase (carrying the flow's obfuscated account id) when a test purchase is queued for the
 *    product - that purchase is then owned until consumed.
 *  - queryPurchasesAsync: OK with the owned (unconsumed) in-app purchases; none by default.
 *  - consumeAsync: an owned purchased token is removed (OK); a pending one gives ERROR; an unknown
 *    or already consumed token gives ITEM_NOT_OWNED.
 *
 * Test hooks (static, shared by every client, as one Play account on the device):
 *   addTestPurchase(productId, purchaseToken)            next flow for productId is paid with this token
 *   addOwnedPurchase(accountId, productId, purchaseToken) an unconsumed purchase already owned
 *   addPendingPurchase(accountId, productId, purchaseToken) an owned purchase still PENDING
 *   setNextFlowResult(responseCode)                       next flow (any product) ends with this code
 *   setSetupResult(responseCode)                          answer of startConnection (default OK)
 *   setFeatureSupported(feature, supported)               answer of isFeatureSupported
 *   setOfferedProducts(productIds...)                     products the store knows (null = every id)
 *   isOwned(purchaseToken)                                whether the token is owned and not consumed
 *   resetTestState()                                      back to all defaults, nothing owned
 */
public class BillingClient {

    /** Response codes of BillingResult. */
    public static final class BillingResponseCode {
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    /** Features of isFeatureSupported. */
    public static final class FeatureType {
        public static final String PRODUCT_DETAILS = "fff";

        private FeatureType() {
        }
    }

    /** Product types of the ProductDetails calls. */
    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private ProductType() {
        }
    }

    /** Product types of the (older) SkuDetails calls. */
    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private SkuType() {
        }
    }

    // ---- the store and the account (static: one Play account per device) ----
    private static final Map<String, Purchase> sOwned = new LinkedHashMap<>();
    private static final Map<String, Deque<String>> sTestPurchases = new HashMap<>();
    private static final Set<String> sSupportedFeatures = new HashSet<>();
    private static Set<String> sOfferedProducts;
    private static Integer sNextFlowResult;
    private static int sSetupResult = BillingResponseCode.OK;
    private static int sOrderCount;

    public static synchronized void addTestPurchase(String productId, String purchaseToken) {
        Deque<String> tokens = sTestPurchases.get(productId);
        if (tokens == null) {
            tokens = new ArrayDeque<>();
            sTestPurchases.put(productId, tokens);
        }
        tokens.add(purchaseToken);
    }

    public static synchronized void addOwnedPurchase(String obfuscatedAccountId, String productId, String purchaseToken) {
        sOwned.put(purchaseToken, new Purchase(nextOrderId(), productId, purchaseToken,
                Purchase.PurchaseState.PURCHASED, obfuscatedAccountId));
    }

    public static synchronized void addPendingPurchase(String obfuscatedAccountId, String productId, String purchaseToken) {
        sOwned.put(purchaseToken, new Purchase(null, productId, purchaseToken,
                Purchase.PurchaseState.PENDING, obfuscatedAccountId));
    }

    public static synchronized void setNextFlowResult(int responseCode) {
        sNextFlowResult = responseCode;
    }

    public static synchronized void setSetupResult(int responseCode) {
        sSetupResult = responseCode;
    }

    public static synchronized void setFeatureSupported(String feature, boolean supported) {
        if (supported) {
            sSupportedFeatures.add(feature);
        } else {
            sSupportedFeatures.remove(feature);
        }
    }

    public static synchronized void setOfferedProducts(String... productIds) {
        sOfferedProducts = productIds == null ? null : new HashSet<>(Arrays.asList(productIds));
    }

    public static synchronized boolean isOwned(String purchaseToken) {
        return sOwned.containsKey(purchaseToken);
    }

    public static synchronized void resetTestState() {
        sOwned.clear();
        sTestPurchases.clear();
        sSupportedFeatures.clear();
        sOfferedProducts = null;
        sNextFlowResult = null;
        sSetupResult = BillingResponseCode.OK;
    }

    private static String nextOrderId() {
        // Order ids here come from a counter that nothing resets, not even resetTestState, so they
        // keep rising through the JVM: the first is GPA.STUB-0001.
        sOrderCount++;
        return String.format("GPA.STUB-%04d", sOrderCount);
    }

    private static boolean isOffered(String productId, String type) {
        // Only in-app products are ever offered, so subscription queries always come back OK and
        // empty; queryPurchasesAsync likewise never returns a subscription.
        return productId != null && ProductType.INAPP.equals(type)
                && (sOfferedProducts == null || sOfferedProducts.contains(productId));
    }

    private static boolean ownsProduct(String productId) {
        for (Purchase purchase : sOwned.values()) {
            if (purchase.getProducts().contains(productId)) return true;
        }
        return false;
    }

    // ---- one client ----
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener mListener;
    private volatile boolean mConnected;

    private BillingClient(PurchasesUpdatedListener listener) {
        mListener = listener;
    }

    public static Builder newBuilder(Context context) {
        // The context is ignored, where Play Billing keeps it to bind the Play Store's billing
        // service on startConnection.
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener mListener;

        private Builder() {
        }

        /** Pending purchases are always possible here (see addPendingPurchase). */
        public Builder enablePendingPurchases() {
            // Returns without effect, and build() accepts a client without it, where Play
            // Billing's build() throws IllegalArgumentException unless pending purchases were
            // enabled.
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            mListener = listener;
            return this;
        }

        public BillingClient build() {
            // A null listener is accepted here and launchBillingFlow then reports nothing, whereas
            // Play Billing's build() throws IllegalArgumentException when no listener was set.
            return new BillingClient(mListener);
        }
    }

    private static BillingResult result(int code, String message) {
        return new BillingResult(code, message);
    }

    private static BillingResult disconnected() {
        return result(BillingResponseCode.SERVICE_DISCONNECTED, "Billing service is not connected");
    }

    public void startConnection(final BillingClientStateListener listener) {
        final int code;
        synchronized (BillingClient.class) {
            code = sSetupResult;
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mConnected = code == BillingResponseCode.OK;
                listener.onBillingSetupFinished(result(code, mConnected ? "" : "Billing setup failed"));
            }
        });
    }

    public void endConnection() {
        mConnected = false;
    }

    public BillingResult isFeatureSupported(String feature) {
        if (!mConnected) return disconnected();
        synchronized (BillingClient.class) {
            // Unlike Play, which reports PRODUCT_DETAILS as supported on an up-to-date Play Store,
            // this starts with no feature supported.
            return sSupportedFeatures.contains(feature)
                    ? result(BillingResponseCode.OK, "")
                    : result(BillingResponseCode.FEATURE_NOT_SUPPORTED, "Feature " + feature + " is not supported");
        }
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener listener) {
        final BillingResult billingResult;
        final List<ProductDetails> details = new ArrayList<>();
        if (!mConnected) {
            billingResult = disconnected();
        } else {
            synchronized (BillingClient.class) {
                for (QueryProductDetailsParams.Product product : params.mProducts) {
                    if (isOffered(product.mProductId, product.mProductType)) {
                        details.add(new ProductDetails(product.mProductId, product.mProductType));
                    }
                }
            }
            billingResult = result(BillingResponseCode.OK, "");
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onProductDetailsResponse(billingResult, details);
            }
        });
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final BillingResult billingResult;
        final List<SkuDetails> details = new ArrayList<>();
        if (!mConnected) {
            billingResult = disconnected();
        } else {
            synchronized (BillingClient.class) {
                for (String sku : params.mSkus) {
                    if (isOffered(sku, params.mType)) {
                        details.add(new SkuDetails(sku, params.mType));
                    }
                }
            }
            billingResult = result(BillingResponseCode.OK, "");
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSkuDetailsResponse(billingResult, details);
            }
        });
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!mConnected) return disconnected();
        String productId = params.getProductId();
        if (activity == null || productId == null) {
            return result(BillingResponseCode.DEVELOPER_ERROR, "No activity or no product to buy");
        }
        final BillingResult outcome;
        final List<Purchase> purchases;
        synchronized (BillingClient.class) {
            Deque<String> tokens = sTestPurchases.get(productId);
            // No purchase screen is shown and no user decides. The outcome follows a fixed order:
            // a one-shot setNextFlowResult code first, then an owned product, then a queued test
            // token, else USER_CANCELED.
            if (sNextFlowResult != null) {
                outcome = result(sNextFlowResult, "Billing flow ended with code " + sNextFlowResult);
                purchases = null;
                sNextFlowResult = null;
            } else if (ownsProduct(productId)) {
                outcome = result(BillingResponseCode.ITEM_ALREADY_OWNED, "Item is already owned");
                purchases = null;
            } else if (tokens != null && !tokens.isEmpty()) {
                // Tokens for a product are used first in, first out, one per flow; for example,
                // two addTestPurchase calls pay for two flows once the first purchase has been
                // consumed.
                String token = tokens.poll();
                Purchase purchase = new Purchase(nextOrderId(), productId, token,
                        Purchase.PurchaseState.PURCHASED, params.mObfuscatedAccountId);
                sOwned.put(token, purchase);
                outcome = result(BillingResponseCode.OK, "");
                purchases = new ArrayList<>();
                purchases.add(purchase);
            } else {
                outcome = result(BillingResponseCode.USER_CANCELED, "User canceled the purchase");
                purchases = null;
            }
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onPurchasesUpdated(outcome, purchases);
                }
            }
        });
        return result(BillingResponseCode.OK, "");
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener listener) {
        final BillingResult billingResult;
        final List<Purchase> purchases = new ArrayList<>();
        if (!mConnected) {
            billingResult = disconnected();
        } else {
            if (ProductType.INAPP.equals(params.mProductType)) {
                synchronized (BillingClient.class) {
                    purchases.addAll(sOwned.values());
                }
            }
            billingResult = result(BillingResponseCode.OK, "");
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryPurchasesResponse(billingResult, purchases);
            }
        });
    }

    public void consumeAsync(ConsumeParams params, final ConsumeResponseListener listener) {
        final String token = params.mPurchaseToken;
        final BillingResult billingResult;
        if (!mConnected) {
            billingResult = disconnected();
        } else {
            synchronized (BillingClient.class) {
                Purchase purchase = token == null ? null : sOwned.get(token);
                if (purchase == null) {
                    billingResult = result(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned");
                } else if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                    billingResult = result(BillingResponseCode.ERROR, "Purchase is pending");
                } else {
                    sOwned.remove(token);
                    billingResult = result(BillingResponseCode.OK, "");
                }
            }
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onConsumeResponse(billingResult, token);
            }
        });
    }
}
