/*
 * An immutable token and user id, fixed at construction. Both getters map null to "", so a missing
 * id reads as empty.
 */
package com.sdk.game.sdk.network.parameter;

/**
 * The token and user id of a Facebook sign-in.
 */
public class LoginFacebookParameters {
    private String mLoginToken;
    private String mUserId;

    public LoginFacebookParameters(String loginToken, String userId) {
        mLoginToken = loginToken;
        mUserId = userId;
    }

    public String getLoginToken() {
        return mLoginToken == null ? "" : mLoginToken;
    }

    public String getUserId() {
        return mUserId == null ? "" : mUserId;
    }
}
