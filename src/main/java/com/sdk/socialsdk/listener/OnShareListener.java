/*
 * Callback contract for one share. The caller of ShareManager implements it, and ShareManager
 * implements it again to wrap that listener before handing it to the platform.
 */
package com.sdk.socialsdk.listener;

import com.sdk.socialsdk.exception.SocialError;
import com.sdk.socialsdk.model.ShareObj;

/**
 * Outcome of ShareManager.share. onPrepareInBackground runs on a worker thread before the share
 * starts; it may return a replacement ShareObj, or null to share the one given.
 */
public interface OnShareListener {

    void onStart(int shareTarget, ShareObj shareObj);

    ShareObj onPrepareInBackground(int shareTarget, ShareObj shareObj) throws Exception;

    void onSuccess();

    void onFailure(SocialError socialError);

    void onCancel();
}
