package com.android.billingclient.api;

/**
 * Stand-in for Play Billing's BillingResult: a response code (BillingClient.BillingResponseCode)
 * and a debug message.
 */
public final class BillingResult {

    private final int mResponseCode;
    private final String mDebugMessage;

    BillingResult(int responseCode, String debugMessage) {
        mResponseCode = responseCode;
        mDebugMessage = debugMessage;
    }

    public int getResponseCode() {
        return mResponseCode;
    }

    public String getDebugMessage() {
        return mDebugMessage;
    }

    @Override
    public String toString() {
        return "BillingResult{code=" + mResponseCode + ", msg=" + mDebugMessage + "}";
    }
}
