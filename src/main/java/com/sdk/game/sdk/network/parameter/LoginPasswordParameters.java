/*
 * An immutable account and password, fixed at construction. Both getters map null to "", so a
 * missing value reads as an empty string.
 */
package com.sdk.game.sdk.network.parameter;

/**
 * Account and password for a password login or a common account binding.
 */
public class LoginPasswordParameters {
    private String mAccount;
    private String mPassword;

    public LoginPasswordParameters(String account, String password) {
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
