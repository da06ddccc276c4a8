/*
 * Runs a share in two phases. share checks the platform, reports onStart, and starts a plain
 * thread that lets the caller prepare the ShareObj; what follows is posted back to the main thread
 * through a Handler. startShare installs a wrapping listener on the platform and opens
 * SocialActionActivity, whose action calls the platform's share with the final object. Each
 * outcome closes the helper activity before it reaches the caller.
 */
package com.sdk.socialsdk.manager;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.sdk.socialsdk.SocialSdk;
import com.sdk.socialsdk.exception.SocialError;
import com.sdk.socialsdk.listener.OnShareListener;
import com.sdk.socialsdk.model.ShareObj;
import com.sdk.socialsdk.platform.IPlatform;
import com.sdk.socialsdk.widget.DynamicResource;

/**
 * Shares with a platform (57 Facebook). onPrepareInBackground runs on a worker thread first; the
 * share itself runs from a SocialActionActivity on the main thread, and the listener gets one
 * outcome once that activity is closed.
 */
public class ShareManager {

    private static final String TAG = "ShareManager";

    public static void share(final Activity activity, final int target, final ShareObj shareObj, final OnShareListener listener) {
        // The lookup runs before the thread starts, so an unavailable target fails at once on the
        // calling thread with no onStart.
        final IPlatform platform = SocialSdk.getPlatform(activity, target);
        if (platform == null) {
            listener.onFailure(new SocialError(DynamicResource.getString(activity, "xmsdk_social_unavailable")));
            return;
        }
        if (SocialSdk.getConfig().isDebug()) {
            Log.i(TAG, "share target " + target);
        }
        listener.onStart(target, shareObj);
        // Bound to the main looper, so every callback after onStart, and the helper activity
        // launch, happen on the main thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                ShareObj prepared;
                try {
                    prepared = listener.onPrepareInBackground(target, shareObj);
                } catch (final Exception e) {
                    Log.w(TAG, "prepare failed", e);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailure(new SocialError(DynamicResource.getString(activity, "xmsdk_share_error")));
                        }
                    });
                    return;
                }
                // A prepare step that returns null shares the original shareObj. One that returns
                // a new object shares that object instead.
                final ShareObj obj = prepared != null ? prepared : shareObj;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        startShare(activity, target, platform, obj, listener);
                    }
                });
            }
        }).start();
    }

    private static void startShare(Activity activity, final int target, IPlatform platform, final ShareObj shareObj, final OnShareListener listener) {
        // The wrapper ignores the platform's onStart and returns the object unchanged from
        // prepare, because both steps already ran for the caller above.
        platform.setOnShareListener(new OnShareListener() {
            @Override
            public void onStart(int shareTarget, ShareObj obj) {
            }

            @Override
            public ShareObj onPrepareInBackground(int shareTarget, ShareObj obj) {
                return obj;
            }

            @Override
            public void onSuccess() {
                // Closing before forwarding clears the static platform first, so a share started
                // from this callback keeps its own platform.
                SocialActionActivity.close();
                listener.onSuccess();
            }

            @Override
            public void onFailure(SocialError socialError) {
                SocialActionActivity.close();
                listener.onFailure(socialError);
            }

            @Override
            public void onCancel() {
                SocialActionActivity.close();
                listener.onCancel();
            }
        });
        SocialActionActivity.start(activity, platform, new SocialActionActivity.Action() {
            @Override
            public void run(Activity host, IPlatform current) {
                current.share(host, target, shareObj);
            }
        });
    }
}
