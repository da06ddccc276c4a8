/*
 * Runs a social login in three steps: get the platform for the target, report onStart, then open
 * SocialActionActivity with an action that calls the platform's login from inside it. The inner
 * listener closes that helper activity before it passes each outcome on. A missing platform fails
 * at once with a localized message and no onStart.
 */
package com.sdk.socialsdk.manager;

import android.app.Activity;
import android.util.Log;

import com.sdk.socialsdk.SocialSdk;
import com.sdk.socialsdk.exception.SocialError;
import com.sdk.socialsdk.listener.OnLoginListener;
import com.sdk.socialsdk.model.LoginResult;
import com.sdk.socialsdk.platform.IPlatform;
import com.sdk.socialsdk.widget.DynamicResource;

/**
 * Logs in with a platform (36 Facebook, 37 Google, 38 Apple, 39 Naver) from a SocialActionActivity
 * started over the given activity. The listener gets onStart, then one outcome once the helper
 * activity is closed.
 */
public class LoginManager {

    private static final String TAG = "LoginManager";

    public static void login(Activity activity, final int target, final OnLoginListener listener) {
        IPlatform platform = SocialSdk.getPlatform(activity, target);
        if (platform == null) {
            listener.onFailure(new SocialError(DynamicResource.getString(activity, "xmsdk_social_unavailable")));
            return;
        }
        // getConfig cannot be null here, because getPlatform returns null when there is no config.
        if (SocialSdk.getConfig().isDebug()) {
            Log.i(TAG, "login target " + target);
        }
        // Both start calls run on the caller's thread before the helper activity exists.
        platform.onStart();
        listener.onStart();
        SocialActionActivity.start(activity, platform, new SocialActionActivity.Action() {
            @Override
            public void run(Activity host, IPlatform current) {
                current.login(host, new OnLoginListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        // Closing first clears the shared static platform. A login started from
                        // inside the caller's callback then keeps its own platform rather than
                        // having it cleared afterwards.
                        SocialActionActivity.close();
                        listener.onSuccess(loginResult);
                    }

                    @Override
                    public void onCancel() {
                        SocialActionActivity.close();
                        listener.onCancel();
                    }

                    @Override
                    public void onFailure(SocialError socialError) {
                        SocialActionActivity.close();
                        listener.onFailure(socialError);
                    }
                });
            }
        });
    }
}
