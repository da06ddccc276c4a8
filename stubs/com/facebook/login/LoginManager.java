/*
 * Stand-in for Facebook Login (the Facebook SDK's login manager), which cannot be had here. A login
 * gives the outcome a run or test handed it beforehand (setNextSuccess / setNextError /
 * setNextCancel; cancel when none was set), once, through the callback on the main thread.
 */
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Collection;

public class LoginManager {

    public interface Callback {
        void onSuccess(String userId, String accessToken);

        void onCancel();

        void onError(String message);
    }

    private static final LoginManager sInstance = new LoginManager();
    private static String sNextUserId;
    private static String sNextToken;
    private static String sNextError;

    public static LoginManager getInstance() {
        return sInstance;
    }

    public static synchronized void setNextSuccess(String userId, String accessToken) {
        sNextUserId = userId;
        sNextToken = accessToken;
        sNextError = null;
    }

    public static synchronized void setNextError(String message) {
        sNextUserId = null;
        sNextToken = null;
        sNextError = message;
    }

    public static synchronized void setNextCancel() {
        sNextUserId = null;
        sNextToken = null;
        sNextError = null;
    }

    /**
     * Asking for no permission is an error, as with the real login.
     */
    public void logIn(Activity activity, Collection<String> permissions, final Callback callback) {
        final String userId;
        final String token;
        final String error;
        synchronized (LoginManager.class) {
            userId = sNextUserId;
            token = sNextToken;
            error = permissions == null || permissions.isEmpty() ? "no permission requested" : sNextError;
            setNextCancel();
        }
        // The activity is never used and no login screen opens; the real logIn starts Facebook
        // login from it.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    callback.onError(error);
                } else if (token != null) {
                    callback.onSuccess(userId, token);
                } else {
                    callback.onCancel();
                }
            }
        });
    }
}
