/*
 * An immutable account and password, fixed at construction. Both getters map null to "", so a
 * missing value reads as empty.
 */
package com.sdk.game.sdk.network.parameter;

/**
 * Account and password for a new account.
 */
public class SimpleRegisterParameters {
    private String mAccount;
    private String mPassword;

    public SimpleRegisterParameters(String account, String password) {
        mAccount = account;
        mPassword = password;
    }

    public String getAccount() {
        return mAccount == null ? "" : mAccount;
    }

    public String getPassword() {
        return mPassword == null ? "" : mPassword;
    }
}
