/*
 * Hands a platform and an action to a new activity through static fields rather than the intent.
 * start stores both and launches with no transition animation. onCreate takes the action once and
 * runs it with itself as host. onActivityResult forwards results to the stored platform. close
 * clears the platform and finishes the running instance.
 */
package com.sdk.socialsdk.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sdk.socialsdk.platform.IPlatform;

/**
 * Transparent activity that runs a login or share of the current platform, so that the results
 * of the activities the platform starts (e.g. Google's sign-in) come back to the platform.
 * LoginManager and ShareManager close it when the outcome arrives.
 */
public class SocialActionActivity extends Activity {

    interface Action {
        void run(Activity activity, IPlatform platform);
    }

    private static IPlatform sPlatform;
    private static Action sAction;
    private static Activity sCurrent;

    static void start(Activity from, IPlatform platform, Action action) {
        sPlatform = platform;
        sAction = action;
        from.startActivity(new Intent(from, SocialActionActivity.class));
        from.overridePendingTransition(0, 0);
    }

    static void close() {
        sPlatform = null;
        if (sCurrent != null) {
            sCurrent.finish();
            sCurrent = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Action action = sAction;
        // Cleared before running, so a recreated instance, e.g. after rotation, finds no action
        // and finishes instead of repeating the login or share.
        sAction = null;
        if (action == null || sPlatform == null) {
            finish();
            return;
        }
        sCurrent = this;
        action.run(this, sPlatform);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results arriving after close find no platform and are dropped.
        if (sPlatform != null) {
            sPlatform.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the reference only if it still points to this instance, so a newer helper stored
        // since then is kept.
        if (sCurrent == this) {
            sCurrent = null;
        }
    }
}
