/*
 * Callback contract for one login attempt. The game implements it toward LoginManager, and
 * LoginManager implements it toward the platform.
 */
package com.sdk.socialsdk.listener;

import com.sdk.socialsdk.exception.SocialError;
import com.sdk.socialsdk.model.LoginResult;

/**
 * Outcome of LoginManager.login. Exactly one of onSuccess, onCancel and onFailure follows onStart.
 */
public interface OnLoginListener {

    void onStart();

    void onSuccess(LoginResult loginResult);

    void onCancel();

    void onFailure(SocialError socialError);
}
