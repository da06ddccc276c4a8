/*
 * An immutable token and account, fixed at construction. Both getters map null to "", so a missing
 * account reads as empty.
 */
package com.sdk.game.sdk.network.parameter;

/**
 * The token and account of a Google sign-in.
 */
public class LoginGoogleParameters {
    private String mLoginToken;
    private String mAccount;

    public LoginGoogleParameters(String loginToken, String account) {
        mLoginToken = loginToken;
        mAccount = account;
    }

    public String getLoginToken() {
        return mLoginToken == null ? "" : mLoginToken;
    }

    public String getAccount() {
        return mAccount == null ? "" : mAccount;
    }
}
