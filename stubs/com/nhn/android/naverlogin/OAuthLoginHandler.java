package com.nhn.android.naverlogin;

/**
 * Stand-in for the Naver login SDK's OAuthLoginHandler: told on the main looper whether the login
 * started by OAuthLogin.startOauthLoginActivity succeeded.
 */
public abstract class OAuthLoginHandler {
    public abstract void run(boolean success);
}
