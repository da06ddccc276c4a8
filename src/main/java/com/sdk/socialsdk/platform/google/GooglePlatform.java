/*
 * Adds Google account sign-in to the social SDK. The constructor builds one GoogleSignInClient
 * that asks for email, id, profile and an ID token for the configured client id. login signs that
 * client out, then launches its sign-in intent with request code RC_SIGN_IN. The host activity has
 * to forward its activity result to onActivityResult, which turns the returned account or
 * ApiException into a success, cancel or failure call on the listener that login stored in
 * mOnLoginListener. The share hooks have empty bodies, and the nested Creator builds the platform
 * only when a Google app id is configured.
 */
package com.sdk.socialsdk.platform.google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.sdk.socialsdk.SocialSdk;
import com.sdk.socialsdk.exception.SocialError;
import com.sdk.socialsdk.listener.OnLoginListener;
import com.sdk.socialsdk.model.LoginResult;
import com.sdk.socialsdk.model.ShareObj;
import com.sdk.socialsdk.model.SocialSdkConfig;
import com.sdk.socialsdk.model.user.GoogleUser;
import com.sdk.socialsdk.platform.AbsPlatform;
import com.sdk.socialsdk.platform.IPlatform;
import com.sdk.socialsdk.platform.PlatformCreator;
import com.sdk.socialsdk.utils.CommonUtils;
import com.sdk.socialsdk.widget.DynamicResource;

public class GooglePlatform extends AbsPlatform {

    public final static String TAG = "GooglePlatform";

    /**
     * Set by each login once its sign-out completes, and read by onActivityResult and
     * loginSuccess; every use checks it for null first.
     */
    OnLoginListener mOnLoginListener;
    GoogleSignInClient mGoogleSignInClient;
    private Context mContext;
    /**
     * Request code that tags the sign-in intent, so onActivityResult can pick out its own result
     * from the others the host activity receives.
     */
    private int RC_SIGN_IN = 87212;

    GooglePlatform(Context context, String id, String name) {
        super(context, id, name);
        this.mContext = context;

        // The id argument is the Google client id passed in by Creator. Passing it to
        // requestIdToken makes the returned account carry an ID token, which loginSuccess puts
        // into GoogleUser.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestId()
                .requestProfile()
                .requestIdToken(id)
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(context,gso);
    }

    @Override
    public void onStart() {
        GoogleSignIn.getLastSignedInAccount(mContext);
    }

    @Override
    public void login(final Activity activity, OnLoginListener onLoginListener) {
        // Sign out first so the account picker is always shown
        mGoogleSignInClient.signOut().addOnCompleteListener(new OnCompleteListener<Void>() {
            public void onComplete(Task<Void> task) {
                // The listener is stored only here, after sign-out finishes. OnCompleteListener
                // runs whether sign-out succeeded or failed, so the sign-in intent is launched in
                // both cases.
                mOnLoginListener = onLoginListener;
                Intent signInIntent = mGoogleSignInClient.getSignInIntent();
                activity.startActivityForResult(signInIntent,RC_SIGN_IN);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code is ignored, so results meant for other screens or platforms pass
        // through untouched.
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);

            try {
                // Google Sign In was successful
                GoogleSignInAccount account = task.getResult(ApiException.class);
                Log.d(TAG, "firebaseAuthWithGoogle:" + account.getId());
                loginSuccess(account);
            } catch (ApiException e) {
                // Google Sign In failed or was cancelled
                if (e.getStatusCode() == GoogleSignInStatusCodes.SIGN_IN_CANCELLED) {
                    if (mOnLoginListener != null) {
                        mOnLoginListener.onCancel();
                    }
                } else {
                    Log.w(TAG, "signInResult:failed code=" + e.getStatusCode());
                    if (mOnLoginListener != null) {
                        mOnLoginListener.onFailure(new SocialError(DynamicResource.getString(mContext,"xmsdk_login_error")));
                    }
                }
            }
        }
    }

    private void loginSuccess(GoogleSignInAccount account) {
        // A null account is reported as the same failure as a non-cancel ApiException.
        if (account != null) {
            if (mOnLoginListener != null) {
                // The result carries the account id, ID token and email; the last argument is
                // passed as null.
                mOnLoginListener.onSuccess(new LoginResult(37,new GoogleUser(account.getId(),
                        account.getIdToken(),account.getEmail()),null));
            }
        } else {
            if (mOnLoginListener != null) {
                mOnLoginListener.onFailure(new SocialError(DynamicResource.getString(mContext,"xmsdk_login_error")));
            }
        }
    }

    @Override
    public void share(Activity activity, int shareType, ShareObj shareObj) {
        // Delegates all sharing to AbsPlatform.share; the share* overrides below have empty
        // bodies.
        super.share(activity, shareType, shareObj);
    }

    @Override
    protected void shareText(int shareType, Activity activity, ShareObj shareObj) {

    }

    @Override
    protected void shareImage(int shareType, Activity activity, ShareObj shareObj) {

    }

    @Override
    protected void shareVideo(int shareType, Activity activity, ShareObj shareObj) {

    }

    @Override
    protected void shareMusic(int shareType, Activity activity, ShareObj shareObj) {

    }

    @Override
    protected void shareWeb(int shareType, Activity activity, ShareObj shareObj) {

    }

    @Override
    protected void shareApp(int shareType, Activity activity, ShareObj shareObj) {

    }

    @Override
    protected void shareOpenApp(int shareType, Activity activity, ShareObj shareObj) {

    }

    @Override
    public int getPlatformType() {
        return 22;
    }

    @Override
    public boolean isInstall(Context context) {
        // Reports the platform as available for any context without checking anything.
        return true;
    }

    public static class Creator implements PlatformCreator {

        @Override
        public IPlatform create(Context context,int platform) {
            SocialSdkConfig config = SocialSdk.getConfig();
            // Returns null when the configured Google app id is empty, so callers must handle a
            // missing platform; the app name is passed through as the platform name.
            if (!CommonUtils.isAnyEmpty(config.getGoogleAppId())) {
                return new GooglePlatform(context, config.getGoogleAppId(),config.getAppName());
            }
            return null;
        }
    }
}
