/*
 * Value passed to OnLoginListener.onSuccess. Its fields are set once in the constructor and never
 * changed afterwards.
 */
package com.sdk.socialsdk.model;

import com.sdk.socialsdk.model.user.BaseUser;

/**
 * A successful third-party login: the login target (36 Facebook, 37 Google, 38 Apple, 39 Naver)
 * and the signed-in user, whose class follows the target.
 */
public class LoginResult {

    private int mType;
    private BaseUser mBaseUser;
    private String mExtra;

    public LoginResult(int type, BaseUser baseUser, String extra) {
        this.mType = type;
        this.mBaseUser = baseUser;
        this.mExtra = extra;
    }

    public BaseUser getBaseUser() {
        return mBaseUser;
    }
}
