package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' ApiException: a failed call with a numeric status code (for
 * sign-in, the codes of GoogleSignInStatusCodes).
 */
public class ApiException extends Exception {

    private final int mStatusCode;

    public ApiException(int statusCode, String message) {
        super(statusCode + ": " + message);
        mStatusCode = statusCode;
    }

    public int getStatusCode() {
        return mStatusCode;
    }
}
