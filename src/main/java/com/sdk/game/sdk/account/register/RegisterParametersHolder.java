/*
 * Both fields start empty, never null, until the page fills them.
 */
package com.sdk.game.sdk.account.register;

/**
 * The account and password typed on the register page.
 */
public class RegisterParametersHolder {
    public String mUserName = "";
    public String mPassword = "";
}
