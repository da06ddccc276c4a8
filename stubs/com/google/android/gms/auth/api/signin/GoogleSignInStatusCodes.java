package com.google.android.gms.auth.api.signin;

/**
 * Stand-in for Google Sign-In's status codes, carried by ApiException when sign-in does not
 * succeed.
 */
public final class GoogleSignInStatusCodes {

    /** Sign-in failed (any error other than a cancel). */
    public static final int SIGN_IN_FAILED = 12500;

    /** The user closed the account picker. */
    public static final int SIGN_IN_CANCELLED = 12501;

    private GoogleSignInStatusCodes() {
    }
}
