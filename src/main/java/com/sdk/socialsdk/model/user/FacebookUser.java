/*
 * Facebook user: the access token goes to BaseUser, and Facebook's user id is kept beside it.
 */
package com.sdk.socialsdk.model.user;

public class FacebookUser extends BaseUser {

    private String mUserId;

    public FacebookUser(String userId, String token) {
        super(token);
        this.mUserId = userId;
    }

    public String getUserId() {
        return mUserId;
    }
}
