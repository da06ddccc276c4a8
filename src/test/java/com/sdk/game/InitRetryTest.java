/*
 * Checks that init neither succeeds nor gives up while the account server is unreachable, reports
 * event 2 when the server refuses the app, and succeeds on a later init once the app id is right.
 */
package com.sdk.game;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.sdk.game.sdk.config.ConfigWrapper;
import com.veldevel.global.AppTestSupport;
import com.veldevel.global.MainActivity;
import com.veldevel.global.server.AccountServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** In a class of its own: init must not have run before in this JVM. */
@RunWith(RobolectricTestRunner.class)
public class InitRetryTest {

    @Test
    public void initRetriesWhileTheServerIsDownAndAgainAfterARefusal() throws Exception {
        // The URL points at a free port with nothing listening yet, so for 2.5 seconds neither
        // event 1 nor event 2 may appear: init keeps trying instead of failing.
        int port = AppTestSupport.freePort();
        ConfigWrapper.getInstance().setApiUrl("http://127.0.0.1:" + port);
        AppTestSupport.Events events = AppTestSupport.events();
        Activity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTestSupport.pumpUntil(() -> events.has(1) || events.has(2), 2500);
        assertFalse(events.has(1));
        assertFalse(events.has(2));

        // once up, the server refuses an unknown app (event 2); the next init tries again
        int appId = ConfigWrapper.getInstance().getAppId();
        ConfigWrapper.getInstance().setAppId(99999);
        // The server starts on that same port, so the retries already running reach it and get
        // refused for app 99999.
        AccountServer server = AccountServer.start(port);
        try {
            assertTrue(AppTestSupport.pumpUntil(() -> events.has(2), 15000));
            assertFalse(events.has(1));
            ConfigWrapper.getInstance().setAppId(appId);
            SDK.init(game);
            assertTrue(AppTestSupport.pumpUntil(() -> events.has(1), 15000));
        } finally {
            // Stopped in finally so the port is freed even when an assertion fails.
            server.stop();
        }
    }

}
