package com.sdk.plugin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

/**
 * Stand-in for the forum plug-in (the community "lounge" SDK, only an AAR) that
 * ModuleManager.showForum finds by reflection: new Plug().init(activity, loungeId, clientId,
 * clientKey). It opens the lounge page of the given lounge id with an ACTION_VIEW intent (a test
 * sees it as the activity's next started intent). Without a lounge id or client id it opens
 * nothing and logs why.
 */
public class Plug {

    private static final String TAG = "Plug";
    public static final String LOUNGE_URL = "https://game.naver.com/lounge/";

    public Plug() {
    }

    public void init(Activity activity, String loungeId, String clientId, String clientKey) {
        if (activity == null || TextUtils.isEmpty(loungeId) || TextUtils.isEmpty(clientId)) {
            Log.e(TAG, "forum not opened: lounge id or client id missing");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(LOUNGE_URL + Uri.encode(loungeId)));
        activity.startActivity(intent);
    }
}
