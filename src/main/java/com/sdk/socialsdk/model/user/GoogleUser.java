/*
 * Google user keeping the ID token in BaseUser plus the user id and account; only the account has
 * a getter here.
 */
package com.sdk.socialsdk.model.user;

/**
 * The token is the account's ID token; the account is its email.
 */
public class GoogleUser extends BaseUser {

    private String mUserId;
    private String mAccount;

    public GoogleUser(String userId, String idToken, String account) {
        super(idToken);
        this.mUserId = userId;
        this.mAccount = account;
    }

    public String getAccount() {
        return mAccount;
    }
}
