/*
 * An immutable holder of a sign-in token; the getter maps null to "", so callers never need a null
 * test.
 */
package com.sdk.game.sdk.network.parameter;

/**
 * The token of a Apple sign-in.
 */
public class LoginAppleParameters {
    private String mLoginToken;

    public LoginAppleParameters(String loginToken) {
        mLoginToken = loginToken;
    }

    public String getLoginToken() {
        return mLoginToken == null ? "" : mLoginToken;
    }
}
