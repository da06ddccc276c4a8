/*
 * Stand-in for the Facebook share dialog (the Facebook SDK's link sharing), which cannot be had
 * here. A share gives the outcome a run or test handed it beforehand (setNextSuccess /
 * setNextError / setNextCancel; cancel when none was set), once, through the callback on the main
 * thread. A link that is not an http(s) URL fails, as the real dialog refuses it.
 */
package com.facebook.share;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;

public class ShareDialog {

    public interface Callback {
        void onSuccess(String postId);

        void onCancel();

        void onError(String message);
    }

    private static String sNextPostId;
    private static String sNextError;

    private final Activity mActivity;

    public ShareDialog(Activity activity) {
        this.mActivity = activity;
    }

    public static synchronized void setNextSuccess(String postId) {
        sNextPostId = postId;
        sNextError = null;
    }

    public static synchronized void setNextError(String message) {
        sNextPostId = null;
        sNextError = message;
    }

    public static synchronized void setNextCancel() {
        sNextPostId = null;
        sNextError = null;
    }

    public void shareLink(String url, final Callback callback) {
        final String postId;
        final String error;
        String scheme = url == null ? null : Uri.parse(url).getScheme();
        synchronized (ShareDialog.class) {
            postId = sNextPostId;
            error = !"http".equals(scheme) && !"https".equals(scheme) ? "invalid link: " + url : sNextError;
            setNextCancel();
        }
        // Nothing is shown and the activity only lends its main looper; the real share dialog
        // opens a share screen over the activity.
        new Handler(mActivity.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    callback.onError(error);
                } else if (postId != null) {
                    callback.onSuccess(postId);
                } else {
                    callback.onCancel();
                }
            }
        });
    }
}
