/*
 * Opens an event page in the web screen inherited from FloaterActivity. startActivity looks the
 * page URL up by id in the config, appends the caller's extras as query parameters, and puts the
 * finished URL into the intent under the inherited INTENT_KEY_URL key.
 */
package com.sdk.game.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.sdk.game.sdk.config.ConfigWrapper;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows one of the game's event pages, as FloaterActivity shows a page. The page URL comes from
 * the "events" map of the init response, keyed by the id the game passes to SDK.showActivity.
 */
public class WebActivity extends FloaterActivity {
    private static final String TAG = WebActivity.class.getSimpleName();

    /**
     * Each ext entry is appended to the page URL as a query parameter. An id without a page
     * opens nothing.
     */
    public static void startActivity(Activity activity, String id, HashMap<String, Object> ext) {
        // getActivities is the id-to-URL map. A null or empty entry stops here with only a log
        // line, so the caller gets no callback and no screen.
        String url = ConfigWrapper.getInstance().getActivities().get(id);
        if (url == null || url.length() == 0) {
            Log.e(TAG, "#* EE: no page for activity id " + id);
            return;
        }
        // buildUpon keeps the page's own query and appends to it, encoding each part. Values go
        // through String.valueOf, so {"lv": 5} adds lv=5 and a null value adds the text null.
        Uri.Builder builder = Uri.parse(url).buildUpon();
        if (ext != null) {
            for (Map.Entry<String, Object> entry : ext.entrySet()) {
                builder.appendQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra(INTENT_KEY_URL, builder.build().toString());
        activity.startActivity(intent);
    }
}
