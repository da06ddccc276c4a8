/*
 * Contract for a social platform: login reports through the listener given with each call, while
 * share reports through the one set beforehand with setOnShareListener.
 */
package com.sdk.socialsdk.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sdk.socialsdk.listener.OnLoginListener;
import com.sdk.socialsdk.listener.OnShareListener;
import com.sdk.socialsdk.model.ShareObj;

public interface IPlatform {

    void onStart();

    void login(Activity activity, OnLoginListener onLoginListener);

    void setOnShareListener(OnShareListener onShareListener);

    void share(Activity activity, int shareType, ShareObj shareObj);

    /**
     * Gets the results of activities the platform started from the activity handed to login or
     * share.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * The shown platforms use the same number here as in the LoginResult they report.
     */
    int getPlatformType();

    boolean isInstall(Context context);
}
