/*
 * Naver user whose token is the access token, kept by BaseUser.
 */
package com.sdk.socialsdk.model.user;

public class NaverUser extends BaseUser {

    public NaverUser(String accessToken) {
        super(accessToken);
    }
}
