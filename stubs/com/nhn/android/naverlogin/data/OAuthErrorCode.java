package com.nhn.android.naverlogin.data;

/**
 * Stand-in for the Naver login SDK's OAuthErrorCode: why the last login did not succeed, as a
 * string code (getCode).
 */
public enum OAuthErrorCode {
    /** No error: the last login succeeded or none was made. */
    NONE("none"),
    /** The user closed the login screen. */
    CLIENT_USER_CANCEL("user_cancel"),
    /** A failure with no known cause. */
    ERROR_NO_CATAGORIZED("error_no_catagorized"),
    /** init was not given a client id. */
    CLIENT_ERROR_NO_CLIENTID("no_client_id"),
    /** The login server refused the login. */
    SERVER_ERROR_SERVER_ERROR("server_error");

    private final String mCode;

    OAuthErrorCode(String code) {
        mCode = code;
    }

    public String getCode() {
        return mCode;
    }
}
