/*
 * Drives the Firebase messaging service directly through Robolectric, handing it intents in the
 * form Firebase delivers them. Each delivery builds and creates a fresh service instance. A
 * message must appear under log tag "aaa" with its id and its extra pair. A new token must be
 * stored both in AppsFlyer and in the SDK config.
 */
package com.sdk.game.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.sdk.game.sdk.config.ConfigWrapper;
import com.sdk.game.sdk.notify.MyFirebaseMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The push service: a message is logged, a new token goes to AppsFlyer and the login requests. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Test
    public void messageIsLoggedAndTokenHandedOn() {
        // The message id extra plus one custom pair. The log line has to show both, with the pair
        // printed as reward=gems.
        Intent message = new Intent()
                .putExtra(RemoteMessage.EXTRA_MESSAGE_ID, "m-1")
                .putExtra("reward", "gems");
        // create() followed by startCommand hands the intent over the way a started service
        // receives it.
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
        assertTrue(ShadowLog.getLogsForTag("aaa").stream()
                .anyMatch(l -> l.msg.contains("onMessageReceived") && l.msg.contains("m-1") && l.msg.contains("reward=gems")));

        // ACTION_NEW_TOKEN with EXTRA_TOKEN is the intent shape for a refreshed token.
        Intent token = new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN)
                .putExtra(FirebaseMessagingService.EXTRA_TOKEN, "tok-123");
        Robolectric.buildService(MyFirebaseMessagingService.class, token).create().startCommand(0, 2);
        // Both copies must hold the same token value.
        assertEquals("tok-123", AppsFlyerLib.getInstance().getPushToken());
        assertEquals("tok-123", ConfigWrapper.getInstance().getFirebaseToken());
    }
}
