/*
 * Apple user holding only the token kept by BaseUser; nothing else from the answer is stored.
 */
package com.sdk.socialsdk.model.user;

/**
 * The token is the ID token from Apple's redirect, or the authorization code when no ID token came.
 */
public class AppleUser extends BaseUser {

    public AppleUser(String token) {
        super(token);
    }
}
