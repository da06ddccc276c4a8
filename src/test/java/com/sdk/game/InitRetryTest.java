package com.sdk.game;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sdk.game.sdk.config.ConfigWrapper;
import com.veldevel.global.AppTestSupport;
import com.veldevel.global.MainActivity;
import com.veldevel.global.server.AccountServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;

/** In a class of its own: init must not have run before in this JVM. */
@RunWith(RobolectricTestRunner.class)
public class InitRetryTest {

    @Test
    public void initRetriesWhileTheServerIsDown() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        ConfigWrapper.getInstance().setApiUrl("http://127.0.0.1:" + port);
        AppTestSupport.Events events = AppTestSupport.events();
        Robolectric.buildActivity(MainActivity.class).setup();
        AppTestSupport.pumpUntil(() -> events.has(1) || events.has(2), 2500);
        assertFalse(events.has(1));
        assertFalse(events.has(2));

        AccountServer server = AccountServer.start(port);
        try {
            assertTrue(AppTestSupport.pumpUntil(() -> events.has(1), 15000));
        } finally {
            server.stop();
        }
    }

}
