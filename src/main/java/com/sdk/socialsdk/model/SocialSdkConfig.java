/*
 * Holds the social login settings: the app name read at construction, a debug flag, a Facebook
 * on/off switch and the ids for Google, Apple and Naver. Setters return this so calls chain, and
 * each platform's Creator reads the getters through SocialSdk.getConfig() to decide whether to
 * build its platform.
 */
package com.sdk.socialsdk.model;

import android.content.Context;

/**
 * Which third-party platforms are set up, and their ids. A platform left unset is not created
 * (its Creator returns null).
 */
public class SocialSdkConfig {

    private String mAppName;
    private boolean mDebug;
    private boolean mFacebook;
    private String mGoogleAppId;
    private String mAppleClientId;
    private String mAppleRedirectUri;
    private String mNaverId;
    private String mNaverKey;
    private String mNaverName;

    /**
     * The app name is the label the package manager resolves for the application, turned into a
     * plain string; it is the only value set without a setter.
     */
    public SocialSdkConfig(Context context) {
        this.mAppName = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public SocialSdkConfig setDebug(boolean debug) {
        this.mDebug = debug;
        return this;
    }

    public SocialSdkConfig facebook(boolean enable) {
        this.mFacebook = enable;
        return this;
    }

    public SocialSdkConfig google(String appId) {
        this.mGoogleAppId = appId;
        return this;
    }

    /**
     * Both values are needed: ApplePlatform's Creator builds nothing if either is null or empty.
     */
    public SocialSdkConfig apple(String clientId, String redirectUri) {
        this.mAppleClientId = clientId;
        this.mAppleRedirectUri = redirectUri;
        return this;
    }

    public SocialSdkConfig naver(String id, String key, String name) {
        this.mNaverId = id;
        this.mNaverKey = key;
        this.mNaverName = name;
        return this;
    }

    public String getAppName() {
        return mAppName;
    }

    public boolean isDebug() {
        return mDebug;
    }

    public boolean isFacebook() {
        return mFacebook;
    }

    public String getGoogleAppId() {
        return mGoogleAppId;
    }

    public String getAppleClientId() {
        return mAppleClientId;
    }

    public String getAppleRedirectUri() {
        return mAppleRedirectUri;
    }

    public String getNaverId() {
        return mNaverId;
    }

    public String getNaverKey() {
        return mNaverKey;
    }

    public String getNaverName() {
        return mNaverName;
    }
}
