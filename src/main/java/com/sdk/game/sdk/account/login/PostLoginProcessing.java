/*
 * Turns login success, failure and cancel events into follow-up events published through
 * EventPublisher. attach creates an anonymous BaseReceiver whose annotated methods take the three
 * event keys. Failure and cancel are republished at once as events 5 and 6. Success is deferred:
 * the callback stores the message, response and switch-account flag in fields, then posts message
 * 1 to UIHandler. When that message is handled, formalized runs and then refreshAccessToken, which
 * clears the stub's reference to this object and publishes event 4 with the stored fields.
 */
package com.sdk.game.sdk.account.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.sdk.game.event.BaseReceiver;
import com.sdk.game.event.EventPublisher;
import com.sdk.game.event.SDKEventSubscribe;
import com.sdk.game.sdk.open.response.LoginResponse;

import java.lang.ref.WeakReference;

public class PostLoginProcessing {
    public static final String TAG = "PostLoginProcessing";

    /**
     * Created by attach and set to null by detach; annotated methods inside it read and write this
     * object's fields.
     */
    BaseReceiver mLoginReceiver;

    private Activity mActivity;

    /**
     * These three fields carry the success result from the callback to refreshAccessToken; a
     * second success before message 1 is handled overwrites them, so the later values are the ones
     * published.
     */
    private LoginResponse mLoginResponse;
    private String mResultDesc;
    private boolean mIsSwitchAccount;

    private UIHandler mHandler;

    public PostLoginProcessing(Activity activity) {

        this.mActivity = activity;
        // The no-argument Handler constructor binds to the calling thread's Looper, so queued
        // messages are handled on the thread that built this object, and that thread must already
        // have a Looper.
        this.mHandler = new UIHandler(this);
    }

    public void attach() {
        mLoginReceiver = new BaseReceiver() {
            @SDKEventSubscribe(event = PostLoginEventKey.ON_LOGIN_SUCCESS)
            void onLoginSuccess(boolean isSwitchAccount, String message, final LoginResponse loginResponse) {
                // The fields are assigned before doLoginSuccess posts the message, so they are
                // filled by the time handleUIMessage reads them.
                PostLoginProcessing.this.mResultDesc = message;
                PostLoginProcessing.this.mLoginResponse = loginResponse;
                PostLoginProcessing.this.mIsSwitchAccount = isSwitchAccount;
                doLoginSuccess(message, loginResponse);
            }

            @SDKEventSubscribe(event = PostLoginEventKey.ON_LOGIN_FAILED)
            void onLoginFailed(boolean isSwitchAccount, String message) {
                PostLoginProcessing.this.mIsSwitchAccount = isSwitchAccount;
                EventPublisher.instance().publish(5, mIsSwitchAccount, message);
            }

            @SDKEventSubscribe(event = PostLoginEventKey.ON_LOGIN_CANCEL)
            void onLoginCancel(boolean isSwitchAccount, String message) {
                PostLoginProcessing.this.mIsSwitchAccount = isSwitchAccount;
                EventPublisher.instance().publish(6, mIsSwitchAccount, message);
            }
        };
    }

    public void detach() {
        // Expects attach to have run first, because it calls detach on the receiver field without
        // checking it.
        mLoginReceiver.detach();
        mLoginReceiver = null;
    }

    private void doLoginSuccess(String msg, final LoginResponse response) {
        // What value 1 is the only case handleUIMessage acts on.
        Message message = mHandler.obtainMessage(1);
        mHandler.sendMessage(message);
    }

    private void refreshAccessToken() {
        // The stub's reference is cleared before event 4 is published.
        PostLoginProcessingStub.getInstance().setPostLoginProcessing(null);
        EventPublisher.instance().publish(4, mLoginResponse, mIsSwitchAccount, mResultDesc);
    }

    /**
     * Static and holding only a weak reference, so a message still waiting in the queue does not
     * keep PostLoginProcessing reachable.
     */
    private static class UIHandler extends Handler {
        private WeakReference<PostLoginProcessing> mWeakRef = null;

        UIHandler(PostLoginProcessing listener) {
            this.mWeakRef = new WeakReference<PostLoginProcessing>(listener);
        }

        @Override
        public void handleMessage(Message msg) {
            if (this.mWeakRef != null) {
                PostLoginProcessing listener = mWeakRef.get();
                // If the target has already been collected, the message is dropped and no event 4
                // is published.
                if (listener != null)
                    listener.handleUIMessage(msg);
            }
        }
    }

    private void handleUIMessage(Message msg) {
        Log.i("数据", msg + "-" + msg.what);
        switch (msg.what) {
            case 1:
                formalized();
                refreshAccessToken();
                break;

            default:
                break;
        }
    }

    private void formalized() {

    }

    public static class PostLoginEventKey {
        public static final int ON_LOGIN_SUCCESS = 10004;
        public static final int ON_LOGIN_FAILED = 10005;
        public static final int ON_LOGIN_CANCEL = 10006;
    }
}
