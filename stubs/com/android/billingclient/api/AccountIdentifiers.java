package com.android.billingclient.api;

/** Stand-in for Play Billing's AccountIdentifiers: the obfuscated account id a flow was launched with. */
public final class AccountIdentifiers {

    private final String mObfuscatedAccountId;

    AccountIdentifiers(String obfuscatedAccountId) {
        mObfuscatedAccountId = obfuscatedAccountId;
    }

    public String getObfuscatedAccountId() {
        return mObfuscatedAccountId;
    }
}
