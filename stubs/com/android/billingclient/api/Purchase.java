package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Play Billing's Purchase: one bought product with its order id, purchase token,
 * state and the obfuscated account id its flow was launched with. Made only by BillingClient
 * (from its test hooks).
 */
public final class Purchase {

    /** Values of getPurchaseState. */
    public static final class PurchaseState {
        public static final int UNSPECIFIED_STATE = 0;
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;

        private PurchaseState() {
        }
    }

    private final String mOrderId;
    private final String mProductId;
    private final String mPurchaseToken;
    private final int mPurchaseState;
    private final String mObfuscatedAccountId;
    private final long mPurchaseTime;

    Purchase(String orderId, String productId, String purchaseToken, int purchaseState, String obfuscatedAccountId) {
        mOrderId = orderId;
        mProductId = productId;
        mPurchaseToken = purchaseToken;
        mPurchaseState = purchaseState;
        mObfuscatedAccountId = obfuscatedAccountId;
        mPurchaseTime = System.currentTimeMillis();
    }

    public String getOrderId() {
        return mOrderId;
    }

    public List<String> getProducts() {
        return Collections.singletonList(mProductId);
    }

    public String getPurchaseToken() {
        return mPurchaseToken;
    }

    public int getPurchaseState() {
        return mPurchaseState;
    }

    public AccountIdentifiers getAccountIdentifiers() {
        return new AccountIdentifiers(mObfuscatedAccountId);
    }

    /** The purchase as a JSON text (order id, products, token, state, account id, time). */
    public String getOriginalJson() {
        // The JSON is built here from the fields with its own keys, unlike Play Billing, which
        // returns the store's purchase data.
        try {
            JSONObject json = new JSONObject();
            json.put("orderId", mOrderId);
            json.put("productIds", new JSONArray(getProducts()));
            json.put("purchaseToken", mPurchaseToken);
            json.put("purchaseState", mPurchaseState);
            json.put("obfuscatedAccountId", mObfuscatedAccountId);
            json.put("purchaseTime", mPurchaseTime);
            return json.toString();
        } catch (JSONException e) {
            return "{}";
        }
    }

    @Override
    public String toString() {
        return "Purchase. Json: " + getOriginalJson();
    }
}
