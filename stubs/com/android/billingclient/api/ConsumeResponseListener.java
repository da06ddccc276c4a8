package com.android.billingclient.api;

/** Stand-in for Play Billing's ConsumeResponseListener: the outcome of consumeAsync and the token. */
public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
