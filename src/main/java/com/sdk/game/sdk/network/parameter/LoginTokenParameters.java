/*
 * An immutable holder of one session token; the getter returns "" instead of null, so length
 * checks need no guard.
 */
package com.sdk.game.sdk.network.parameter;

/**
 * The token of a stored session, checked again by the server.
 */
public class LoginTokenParameters {
    private String mLoginToken;

    public LoginTokenParameters(String loginToken) {
        mLoginToken = loginToken;
    }

    public String getLoginToken() {
        return mLoginToken == null ? "" : mLoginToken;
    }
}
