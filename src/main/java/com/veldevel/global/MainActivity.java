/*
 * Game launcher that drives the SDK: onCreate registers an event receiver and then calls init, the
 * receiver starts login when init succeeds, and every lifecycle, result, key and back callback is
 * passed on to the matching SDK method. The receiver is unregistered on destroy.
 */
package com.veldevel.global;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.sdk.game.SDK;
import com.sdk.game.open.exception.ParametersException;
import com.sdk.game.sdk.event.SDKEventReceiver;

import java.util.Arrays;

/**
 * The game's launcher: starts the SDK, logs every event it publishes, opens the login screen once
 * init succeeds, and hands the SDK the activity's lifecycle calls.
 */
public class MainActivity extends Activity {
    public static final String TAG = "GameEvents";

    /**
     * Logging first and then calling super keeps the base class's routing of each event to its on*
     * method, which is what makes onInitSucc run.
     */
    private final SDKEventReceiver mReceiver = new SDKEventReceiver() {
        @Override
        public void handle(int what, Object... args) {
            Log.i(TAG, "event " + what + " " + Arrays.toString(args));
            super.handle(what, args);
        }

        @Override
        public void onInitSucc(String msg) {
            // Init success can arrive more than once, since a later init call publishes it again,
            // and each one starts login again.
            try {
                SDK.login(MainActivity.this);
            } catch (ParametersException e) {
                Log.e(TAG, "login", e);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SDK.onCreate(this, savedInstanceState);
        // Registering before init means the init result cannot be published before the receiver
        // listens.
        SDK.registerSDKEventReceiver(mReceiver);
        try {
            SDK.init(this);
        } catch (ParametersException e) {
            Log.e(TAG, "init", e);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        SDK.onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SDK.onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SDK.onResume(this);
    }

    @Override
    protected void onPause() {
        // On the way down the SDK is told before the framework's own handling, the reverse of the
        // way up where super runs first.
        SDK.onPause(this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        SDK.onStop(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        SDK.onDestroy(this);
        SDK.unregisterSDKEventReceiver(mReceiver);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SDK.onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SDK.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SDK.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        SDK.onBackPressed(this);
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // If the SDK handles the key it is consumed and the default handling does not run.
        return SDK.onKeyDown(this, keyCode, event) || super.onKeyDown(keyCode, event);
    }
}
