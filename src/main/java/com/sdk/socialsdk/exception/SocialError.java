/*
 * Carries a failure message from a platform or manager to the caller's listener, unchanged.
 */
package com.sdk.socialsdk.exception;

/**
 * Why a social login or share failed; the message is meant to be shown to the user.
 */
public class SocialError {

    private String mErrorMsg;

    public SocialError(String errorMsg) {
        this.mErrorMsg = errorMsg;
    }

    public String getErrorMsg() {
        return mErrorMsg;
    }
}
