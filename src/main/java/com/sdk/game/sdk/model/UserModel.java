/*
 * Session data decoded from the account server's JSON and written back to the device under the
 * wire names. String getters turn null into "", and the int flags become booleans by comparing
 * them with 1. Whether the user counts as logged in rests only on a non-empty token, and loginType
 * has a setter and is stored with the other fields.
 */
package com.sdk.game.sdk.model;

/**
 * The user the account server answers with, stored on the device as JSON under USER_SAVE_KEY
 * (and once more under USER_SAVE_KEY followed by the login type).
 */
public class UserModel {
    public static final String USER_SAVE_KEY = "xmsdk_user_info";

    private String account = "";
    private String password = "";
    private String token = "";
    /**
     * 1 for a guest account.
     */
    private int guest;
    /**
     * When the account was made, seconds since the epoch.
     */
    private long created;
    /**
     * 1 when the answer that carried this user also made the account.
     */
    private int is_register;
    /**
     * Days since the account was made, for the retention logs.
     */
    private int retain_day;
    private int loginType;

    public String getAccount() {
        return account == null ? "" : account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password == null ? "" : password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getToken() {
        return token == null ? "" : token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getGuest() {
        return guest;
    }

    public void setGuest(int guest) {
        this.guest = guest;
    }

    /**
     * Only exactly 1 counts: 0, or any other value such as 2, reads as not a guest.
     */
    public boolean isGuest() {
        return guest == 1;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public boolean isRegister() {
        return is_register == 1;
    }

    public int getRetainDay() {
        return retain_day;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    /**
     * A stored user with a token can log in again.
     */
    public boolean isLogined() {
        // getToken never returns null, so an unset or JSON-null token gives length 0 and false.
        return getToken().length() > 0;
    }

    public String getDisplayName() {
        return getAccount();
    }
}
