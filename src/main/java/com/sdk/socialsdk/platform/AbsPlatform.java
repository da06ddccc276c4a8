/*
 * Shared base for the social platforms. share routes a ShareObj by its own type to one share*
 * hook, passing the caller's shareType through untouched; every hook fails by default, so a
 * subclass only overrides the kinds it can send. Results go to the listener set by
 * setOnShareListener, which must be set before share for any result to arrive.
 */
package com.sdk.socialsdk.platform;

import android.app.Activity;
import android.content.Context;

import com.sdk.socialsdk.exception.SocialError;
import com.sdk.socialsdk.listener.OnShareListener;
import com.sdk.socialsdk.model.ShareObj;
import com.sdk.socialsdk.widget.DynamicResource;

/**
 * Base of the platforms: share dispatches on the ShareObj type to the share* hooks, which report
 * through mOnShareListener; a kind of share the platform does not override fails.
 */
public abstract class AbsPlatform implements IPlatform {

    /**
     * Used to look up the localized error strings by name; subclasses use it for theirs too.
     */
    protected Context mBaseContext;
    /**
     * Null for platforms that take no id, such as Facebook.
     */
    protected String mAppId;
    protected String mAppName;
    protected OnShareListener mOnShareListener;

    public AbsPlatform(Context context, String appId, String appName) {
        this.mBaseContext = context;
        this.mAppId = appId;
        this.mAppName = appName;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void setOnShareListener(OnShareListener onShareListener) {
        this.mOnShareListener = onShareListener;
    }

    @Override
    public void share(Activity activity, int shareType, ShareObj shareObj) {
        // A type outside the seven known ones falls to the default branch and fails the same way
        // as a hook that is not overridden.
        switch (shareObj.getType()) {
            case ShareObj.SHARE_TYPE_TEXT:
                shareText(shareType, activity, shareObj);
                break;
            case ShareObj.SHARE_TYPE_WEB:
                shareWeb(shareType, activity, shareObj);
                break;
            case ShareObj.SHARE_TYPE_IMAGE:
                shareImage(shareType, activity, shareObj);
                break;
            case ShareObj.SHARE_TYPE_MUSIC:
                shareMusic(shareType, activity, shareObj);
                break;
            case ShareObj.SHARE_TYPE_VIDEO:
                shareVideo(shareType, activity, shareObj);
                break;
            case ShareObj.SHARE_TYPE_APP:
                shareApp(shareType, activity, shareObj);
                break;
            case ShareObj.SHARE_TYPE_OPEN_APP:
                shareOpenApp(shareType, activity, shareObj);
                break;
            default:
                shareUnsupported();
                break;
        }
    }

    /**
     * Reports failure with the string resource named xmsdk_share_error, found in mBaseContext;
     * with no listener set the share ends silently.
     */
    private void shareUnsupported() {
        if (mOnShareListener != null) {
            mOnShareListener.onFailure(new SocialError(DynamicResource.getString(mBaseContext, "xmsdk_share_error")));
        }
    }

    /**
     * Each default hook ends in the same failure; overriding one is how a platform adds support
     * for that kind.
     */
    protected void shareText(int shareType, Activity activity, ShareObj shareObj) {
        shareUnsupported();
    }

    protected void shareImage(int shareType, Activity activity, ShareObj shareObj) {
        shareUnsupported();
    }

    protected void shareVideo(int shareType, Activity activity, ShareObj shareObj) {
        shareUnsupported();
    }

    protected void shareMusic(int shareType, Activity activity, ShareObj shareObj) {
        shareUnsupported();
    }

    protected void shareWeb(int shareType, Activity activity, ShareObj shareObj) {
        shareUnsupported();
    }

    protected void shareApp(int shareType, Activity activity, ShareObj shareObj) {
        shareUnsupported();
    }

    protected void shareOpenApp(int shareType, Activity activity, ShareObj shareObj) {
        shareUnsupported();
    }
}
