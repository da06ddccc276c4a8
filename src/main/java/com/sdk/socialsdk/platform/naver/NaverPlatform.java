/*
 * Adds Naver OAuth login to the social SDK through the OAuthLogin module, which the constructor
 * initializes with the client id, key and name from the configuration. login stores the listener,
 * logs the module out, then starts the OAuth login activity with a handler that receives the
 * outcome directly. On success the listener gets a result holding the module's access token. On
 * failure the last error code decides between onCancel and onFailure. The share hooks have empty
 * bodies, and Creator builds the platform only when a Naver id is configured.
 */
package com.sdk.socialsdk.platform.naver;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.nhn.android.naverlogin.OAuthLogin;
import com.nhn.android.naverlogin.OAuthLoginHandler;
import com.nhn.android.naverlogin.data.OAuthErrorCode;
import com.sdk.socialsdk.SocialSdk;
import com.sdk.socialsdk.exception.SocialError;
import com.sdk.socialsdk.listener.OnLoginListener;
import com.sdk.socialsdk.model.LoginResult;
import com.sdk.socialsdk.model.ShareObj;
import com.sdk.socialsdk.model.SocialSdkConfig;
import com.sdk.socialsdk.model.user.GoogleUser;
import com.sdk.socialsdk.model.user.NaverUser;
import com.sdk.socialsdk.platform.AbsPlatform;
import com.sdk.socialsdk.platform.IPlatform;
import com.sdk.socialsdk.platform.PlatformCreator;
import com.sdk.socialsdk.utils.CommonUtils;
import com.sdk.socialsdk.widget.DynamicResource;

public class NaverPlatform extends AbsPlatform {

    public final static String TAG = "NaverPlatform";

    OnLoginListener mOnLoginListener;
    /**
     * Obtained once from OAuthLogin.getInstance. It is used to start login and, inside the
     * handler, to read back the token and the error details.
     */
    OAuthLogin mOAuthLoginModule;
    private Context mContext;
    private String key;
    private String name;

    /**
     * id is the Naver client id and appName goes to the base class; naverKey and naverName are
     * kept in key and name and passed to the module's init.
     */
    NaverPlatform(Context context, String id, String appName, String naverKey, String naverName) {
        super(context, id, appName);
        this.mContext = context;
        this.key = naverKey;
        this.name = naverName;

        mOAuthLoginModule = OAuthLogin.getInstance();
        mOAuthLoginModule.init(
                context
                ,id
                ,naverKey
                ,naverName
        );
    }

    @Override
    public void login(final Activity activity, OnLoginListener onLoginListener) {
        // The listener is stored before the login activity starts, so the handler below reports to
        // the one given to this call.
        mOnLoginListener = onLoginListener;
        // Logging out first clears any session the module holds, so each login goes through the
        // OAuth activity again.
        mOAuthLoginModule.logout(activity);
        mOAuthLoginModule.startOauthLoginActivity(activity, new OAuthLoginHandler() {
            @Override
            public void run(boolean success) {
                if (success) {
                    if (mOnLoginListener != null) {
                        mOnLoginListener.onSuccess(new LoginResult(39,new NaverUser(
                                mOAuthLoginModule.getAccessToken(mContext)),null));
                    }
                } else {
                    // The error code is compared as a string against the library's codes, so
                    // getCode is taken once here and used for both checks.
                    String error = mOAuthLoginModule.getLastErrorCode(mContext).getCode();
                    String errorDesc = mOAuthLoginModule.getLastErrorDesc(mContext);

                    Log.w(TAG, "failed code=" + error + ", msg=>" + errorDesc);

                    // Both a user cancel and an uncategorized error are reported as onCancel.
                    // Every other code becomes onFailure with the message resolved for
                    // xmsdk_login_error.
                    if (error.equals(OAuthErrorCode.CLIENT_USER_CANCEL.getCode())
                            || error.equals(OAuthErrorCode.ERROR_NO_CATAGORIZED.getCode())) {
                        if (mOnLoginListener != null) {
                            mOnLoginListener.onCancel();
                        }
                    } else {
                        if (mOnLoginListener != null) {
                            mOnLoginListener.onFailure(new SocialError(DynamicResource.getString(mContext,"xmsdk_login_error")));
                        }
                    }
                }
            }
        });
    }

    private void loginSuccess(GoogleSignInAccount account) {
        if (account != null) {
            if (mOnLoginListener != null) {
                mOnLoginListener.onSuccess(new LoginResult(37,new GoogleUser(account.getId(),
                        account.getIdToken(),account.getEmail()),null));
            }
        } else {
            if (mOnLoginListener != null) {
                mOnLoginListener.onFailure(new SocialError("登录出错"));
            }
        }
    }

    /**
     * Has an empty body; login receives its outcome through the OAuthLoginHandler instead of this
     * callback.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void share(Activity activity, int shareType, ShareObj shareObj) {
        // Delegates to AbsPlatform.share; the share* overrides below have empty bodies.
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

    @Override
    public void onStart() {

    }

    public static class Creator implements PlatformCreator {

        @Override
        public IPlatform create(Context context,int platform) {
            SocialSdkConfig config = SocialSdk.getConfig();
            // Only the Naver id is checked for emptiness, and null is returned when it is empty;
            // the key and name are passed on as configured.
            if (!CommonUtils.isAnyEmpty(config.getNaverId())) {
                return new NaverPlatform(context, config.getNaverId(),config.getAppName(),config.getNaverKey(),config.getNaverName());
            }
            return null;
        }
    }
}
