package com.nhn.android.naverlogin;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.nhn.android.naverlogin.data.OAuthErrorCode;

/**
 * Stand-in for the Naver login SDK's OAuthLogin module (the SDK is only an AAR and a service).
 *
 * The outcome of a login comes from the run or test, not from Naver:
 *   OAuthLogin.setNextResult(accessToken)     - the next login succeeds with this access token
 *   OAuthLogin.setNextError(errorCode, desc)  - the next login fails with this code and text
 *   OAuthLogin.clearNextResult()              - back to the default
 * With nothing set, a login is cancelled (CLIENT_USER_CANCEL). The outcome is taken (and cleared)
 * when startOauthLoginActivity is called and handed to its handler on the main looper; a module
 * not given a client id by init fails with CLIENT_ERROR_NO_CLIENTID. A success keeps the access
 * token until logout.
 */
public class OAuthLogin {

    private static final OAuthLogin sInstance = new OAuthLogin();

    private static String sNextToken;
    private static OAuthErrorCode sNextError = OAuthErrorCode.CLIENT_USER_CANCEL;
    private static String sNextErrorDesc = "user cancelled the login";

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private String mClientId;
    private String mClientSecret;
    private String mClientName;
    private String mAccessToken;
    private OAuthErrorCode mLastErrorCode = OAuthErrorCode.NONE;
    private String mLastErrorDesc = "";

    public static OAuthLogin getInstance() {
        return sInstance;
    }

    /** Test/run hook: the next login succeeds with this access token. */
    public static synchronized void setNextResult(String accessToken) {
        sNextToken = accessToken;
    }

    /** Test/run hook: the next login fails with this error. */
    public static synchronized void setNextError(OAuthErrorCode code, String desc) {
        sNextToken = null;
        sNextError = code;
        sNextErrorDesc = desc;
    }

    /** Test/run hook: the next login is cancelled (the default). */
    public static synchronized void clearNextResult() {
        setNextError(OAuthErrorCode.CLIENT_USER_CANCEL, "user cancelled the login");
    }

    public synchronized void init(Context context, String clientId, String clientSecret, String clientName) {
        mClientId = clientId;
        mClientSecret = clientSecret;
        mClientName = clientName;
    }

    public synchronized void logout(Context context) {
        mAccessToken = null;
    }

    public void startOauthLoginActivity(Activity activity, final OAuthLoginHandler handler) {
        final boolean success;
        synchronized (OAuthLogin.class) {
            synchronized (this) {
                if (TextUtils.isEmpty(mClientId)) {
                    mLastErrorCode = OAuthErrorCode.CLIENT_ERROR_NO_CLIENTID;
                    mLastErrorDesc = "init was not given a client id";
                    success = false;
                } else if (sNextToken != null) {
                    mAccessToken = sNextToken;
                    mLastErrorCode = OAuthErrorCode.NONE;
                    mLastErrorDesc = "";
                    success = true;
                } else {
                    mLastErrorCode = sNextError;
                    mLastErrorDesc = sNextErrorDesc;
                    success = false;
                }
            }
            clearNextResult();
        }
        // The activity is not used and no login screen opens; the real method starts Naver's login
        // activity from it.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                handler.run(success);
            }
        });
    }

    public synchronized String getAccessToken(Context context) {
        // Held only in memory, so a new process has no token; the real module keeps its tokens in
        // the app's preferences.
        return mAccessToken;
    }

    public synchronized OAuthErrorCode getLastErrorCode(Context context) {
        return mLastErrorCode;
    }

    public synchronized String getLastErrorDesc(Context context) {
        return mLastErrorDesc;
    }
}
