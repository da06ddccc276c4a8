/*
 * Queries the server for the player's active state and location through SDK listener callbacks.
 * The callbacks store their results in fields, and the test polls those fields. The active-state
 * listener keeps the failure code and the success flag in separate slots. That lets one listener
 * serve both the refused call before login and the successful call after it.
 */
package com.sdk.game.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.sdk.game.SDK;
import com.veldevel.global.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** getUserActiveState (998 before login, then the server's answer) and getLocation. */
@RunWith(RobolectricTestRunner.class)
public class ServerQueriesTest {

    /**
     * Slot 0 holds the last failure code and slot 1 the last success flag. A null slot means that
     * callback has not run yet.
     */
    private final Object[] mActive = new Object[2];
    private Map<String, Object> mLocation;

    private final SDK.UserActiveStateLister mActiveLister = new SDK.UserActiveStateLister() {
        @Override
        public void onFail(int code, String e) {
            mActive[0] = code;
        }

        @Override
        public void onSuccess(boolean b) {
            mActive[1] = b;
        }
    };

    @Test
    public void activeStateAndLocationComeFromTheServer() {
        AppTestSupport.Events events = AppTestSupport.events();
        Activity game = Game.start(events);
        SDK.getUserActiveState(game, mActiveLister);
        // Before login the failure callback has already run with code 998 when the call returns,
        // so no pumping is needed.
        assertEquals(998, mActive[0]);

        Game.loginAsGuest(events);
        SDK.getUserActiveState(game, mActiveLister);
        // After login the answer arrives asynchronously, so the test pumps for up to 5000 ms until
        // slot 1 is set.
        assertTrue(AppTestSupport.pumpUntil(() -> mActive[1] != null, 5000));
        assertEquals(true, mActive[1]);

        SDK.getLocation(game, new SDK.LocationLister() {
            @Override
            public void onFail(int errorCode, String error) {
            }

            @Override
            public void onSuccess(Map<String, Object> info) {
                mLocation = info;
            }
        });
        assertTrue(AppTestSupport.pumpUntil(() -> mLocation != null, 5000));
        // Only ip has a fixed expected value, the loopback address the test runs on. country and
        // language merely have to be present.
        assertEquals("127.0.0.1", mLocation.get("ip"));
        assertTrue(mLocation.containsKey("country"));
        assertTrue(mLocation.containsKey("language"));
    }
}
