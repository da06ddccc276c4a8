/*
 * Base of the user types: the token is set once by a subclass constructor and read through
 * getToken.
 */
package com.sdk.socialsdk.model.user;

/**
 * A signed-in third-party user; the token is what the account server checks.
 */
public abstract class BaseUser {

    protected String mToken;

    protected BaseUser(String token) {
        this.mToken = token;
    }

    public String getToken() {
        return mToken;
    }
}
