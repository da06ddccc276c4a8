/*
 * Runs Sign in with Apple in a full-screen dialog. login builds the authorize URL with a fresh
 * random state and lets the WebView follow Apple's pages; the first load that starts with the
 * redirect URI goes to onRedirect instead of being shown. onRedirect closes the dialog and reports
 * cancel, failure or success to the listener login saved; mState, mDialog and that listener are
 * replaced by each new login.
 */
package com.sdk.socialsdk.platform.apple;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sdk.socialsdk.SocialSdk;
import com.sdk.socialsdk.exception.SocialError;
import com.sdk.socialsdk.listener.OnLoginListener;
import com.sdk.socialsdk.model.LoginResult;
import com.sdk.socialsdk.model.SocialSdkConfig;
import com.sdk.socialsdk.model.user.AppleUser;
import com.sdk.socialsdk.platform.AbsPlatform;
import com.sdk.socialsdk.platform.IPlatform;
import com.sdk.socialsdk.platform.PlatformCreator;
import com.sdk.socialsdk.utils.CommonUtils;
import com.sdk.socialsdk.widget.DynamicResource;

import java.util.UUID;

/**
 * Sign in with Apple through Apple's web page in a WebView dialog. The page ends by loading the
 * configured redirect URI with the answer (id_token and code, or error) and our state; that load
 * is caught and not shown. Closing the dialog cancels.
 */
public class ApplePlatform extends AbsPlatform {

    public final static String TAG = "ApplePlatform";
    private static final String AUTHORIZE_URL = "https://appleid.apple.com/auth/authorize";

    private String mRedirectUri;
    private OnLoginListener mOnLoginListener;
    private Dialog mDialog;
    /**
     * Sent as the state parameter; an answer that does not echo it fails.
     */
    private String mState;

    ApplePlatform(Context context, String clientId, String redirectUri, String appName) {
        super(context, clientId, appName);
        this.mRedirectUri = redirectUri;
    }

    @Override
    public void login(Activity activity, OnLoginListener onLoginListener) {
        mOnLoginListener = onLoginListener;
        mState = UUID.randomUUID().toString();

        View view = LayoutInflater.from(activity).inflate(DynamicResource.layout(activity, "xmsdk_social_apple"), null);
        WebView webView = (WebView) view.findViewById(DynamicResource.id(activity, "xmsdk_social_web"));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets Apple's own pages load in the view; returning true stops
                // the redirect's load. A prefix match also catches the redirect with a fragment or
                // query added.
                if (!url.startsWith(mRedirectUri)) {
                    return false;
                }
                onRedirect(Uri.parse(url));
                return true;
            }
        });
        view.findViewById(DynamicResource.id(activity, "xmsdk_social_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mDialog is read at click time, when it already holds the dialog made below;
                // cancel runs the cancel listener, which reports onCancel.
                mDialog.cancel();
            }
        });

        mDialog = new Dialog(activity, android.R.style.Theme_DeviceDefault_Light_NoActionBar);
        mDialog.setContentView(view);
        // Runs for the close button and the back key; dismiss in onRedirect does not run it, so a
        // finished login is not also reported as cancelled.
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mOnLoginListener.onCancel();
            }
        });
        mDialog.show();

        // Asks for both a code and an ID token, returned after the # of the redirect.
        webView.loadUrl(Uri.parse(AUTHORIZE_URL).buildUpon()
                .appendQueryParameter("client_id", mAppId)
                .appendQueryParameter("redirect_uri", mRedirectUri)
                .appendQueryParameter("response_type", "code id_token")
                .appendQueryParameter("response_mode", "fragment")
                .appendQueryParameter("state", mState)
                .build().toString());
    }

    /**
     * Apple puts the answer in the fragment; a server in between may hand it on as the query.
     */
    private void onRedirect(Uri uri) {
        Uri answer = uri.getEncodedFragment() != null
                ? new Uri.Builder().encodedQuery(uri.getEncodedFragment()).build() : uri;
        String error = answer.getQueryParameter("error");
        String token = answer.getQueryParameter("id_token");
        if (TextUtils.isEmpty(token)) {
            token = answer.getQueryParameter("code");
        }
        mDialog.dismiss();

        // Declining on Apple's page is a cancel; any other error, no token or code, or a state
        // other than mState is a failure. The dialog is already closed either way.
        if ("user_cancelled_authorize".equals(error)) {
            mOnLoginListener.onCancel();
        } else if (error != null || TextUtils.isEmpty(token) || !mState.equals(answer.getQueryParameter("state"))) {
            Log.w(TAG, "sign in failed: " + uri);
            mOnLoginListener.onFailure(new SocialError(DynamicResource.getString(mBaseContext, "xmsdk_login_error")));
        } else {
            // 38 matches getPlatformType.
            mOnLoginListener.onSuccess(new LoginResult(38, new AppleUser(token), null));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public int getPlatformType() {
        return 38;
    }

    @Override
    public boolean isInstall(Context context) {
        // Always true: the flow runs in a WebView in this app.
        return true;
    }

    public static class Creator implements PlatformCreator {

        @Override
        public IPlatform create(Context context, int platform) {
            SocialSdkConfig config = SocialSdk.getConfig();
            // Needs both values non-empty; null otherwise means Apple is not set up.
            if (!CommonUtils.isAnyEmpty(config.getAppleClientId(), config.getAppleRedirectUri())) {
                return new ApplePlatform(context, config.getAppleClientId(), config.getAppleRedirectUri(), config.getAppName());
            }
            return null;
        }
    }
}
