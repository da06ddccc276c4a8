/*
 * Plain holder; the strings start empty rather than null, and mLoginType starts at 0, which is
 * none of the listed types.
 */
package com.sdk.game.sdk.account.login;

/**
 * What a login page or a social sign-in hands to AccountPresenter.login. mLoginType picks the way
 * in: 1 password, 3 token, 4 guest, 5 Facebook, 6 Apple, 7 Google, 8 Naver.
 */
public class LoginParametersHolder {
    public int mLoginType;
    public String mAccount = "";
    public String mPassword = "";
    public String mLoginToken = "";
    public String mLoginUserId = "";
}
