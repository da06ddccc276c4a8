/*
 * Facebook login and link sharing: login asks LoginManager for the public_profile permission and
 * turns its three callbacks into the listener's success, cancel or failure, while shareWeb opens
 * the share dialog for the ShareObj's target URL. Every other kind of share falls back to
 * AbsPlatform's failure.
 */
package com.sdk.socialsdk.platform.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.facebook.login.LoginManager;
import com.facebook.share.ShareDialog;
import com.sdk.socialsdk.SocialSdk;
import com.sdk.socialsdk.exception.SocialError;
import com.sdk.socialsdk.listener.OnLoginListener;
import com.sdk.socialsdk.model.LoginResult;
import com.sdk.socialsdk.model.ShareObj;
import com.sdk.socialsdk.model.user.FacebookUser;
import com.sdk.socialsdk.platform.AbsPlatform;
import com.sdk.socialsdk.platform.IPlatform;
import com.sdk.socialsdk.widget.DynamicResource;

import java.util.Collections;

/**
 * Facebook Login (user id and access token) and link sharing through the share dialog. Only web
 * (link) shares are supported.
 */
public class FacebookPlatform extends AbsPlatform {

    public final static String TAG = "FacebookPlatform";

    FacebookPlatform(Context context, String appName) {
        // No app id is passed, so mAppId stays null for this platform.
        super(context, null, appName);
    }

    @Override
    public void login(Activity activity, final OnLoginListener onLoginListener) {
        // The listener is captured per call rather than stored, so each login reports to the
        // listener it was given.
        LoginManager.getInstance().logIn(activity, Collections.singletonList("public_profile"), new LoginManager.Callback() {
            @Override
            public void onSuccess(String userId, String accessToken) {
                // The reported number, 36, is the same as getPlatformType.
                onLoginListener.onSuccess(new LoginResult(36, new FacebookUser(userId, accessToken), null));
            }

            @Override
            public void onCancel() {
                onLoginListener.onCancel();
            }

            @Override
            public void onError(String message) {
                // The SDK's message goes only to the log; the listener gets the generic localized
                // login error.
                Log.w(TAG, "login failed: " + message);
                onLoginListener.onFailure(new SocialError(DynamicResource.getString(mBaseContext, "xmsdk_login_error")));
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    protected void shareWeb(int shareType, Activity activity, ShareObj shareObj) {
        // Only the target URL is passed to the dialog. The callbacks use mOnShareListener without
        // a null check, so setOnShareListener must come before a link share.
        new ShareDialog(activity).shareLink(shareObj.getTargetUrl(), new ShareDialog.Callback() {
            @Override
            public void onSuccess(String postId) {
                mOnShareListener.onSuccess();
            }

            @Override
            public void onCancel() {
                mOnShareListener.onCancel();
            }

            @Override
            public void onError(String message) {
                Log.w(TAG, "share failed: " + message);
                mOnShareListener.onFailure(new SocialError(DynamicResource.getString(mBaseContext, "xmsdk_share_error")));
            }
        });
    }

    @Override
    public int getPlatformType() {
        return 36;
    }

    @Override
    public boolean isInstall(Context context) {
        // Always true; nothing here checks for the Facebook app.
        return true;
    }

    public static class Creator implements com.sdk.socialsdk.platform.PlatformCreator {

        @Override
        public IPlatform create(Context context, int platform) {
            // The platform number is ignored; only the config's Facebook switch decides.
            if (SocialSdk.getConfig().isFacebook()) {
                return new FacebookPlatform(context, SocialSdk.getConfig().getAppName());
            }
            return null;
        }
    }
}
