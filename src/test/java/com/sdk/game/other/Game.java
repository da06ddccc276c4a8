/*
 * Test helpers that drive the app the way a player would, so every test starts up the same way.
 * start launches the app and blocks until event 1. loginAsGuest picks up the account screen that
 * init opened, so it depends on start having run first. login runs the two in that order.
 */
package com.sdk.game.other;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.sdk.game.sdk.ui.account.AccountActivity;
import com.veldevel.global.AppTestSupport;

/** The game as a player starts it: launch, init, and (when asked) the first-launch guest login. */
final class Game {
    private Game() {}

    /** Launches the app and waits for init (event 1); returns the game's activity. */
    static Activity start(AppTestSupport.Events events) {
        Activity game = AppTestSupport.launch().get();
        // Fails with the message "init" if event 1 has not arrived within 10000 ms; the activity
        // is returned only after that.
        assertTrue("init", AppTestSupport.pumpUntil(() -> events.has(1), 10000));
        return game;
    }

    /** Continues on the login screen the SDK opened after init: the new guest plays on (event 4). */
    static void loginAsGuest(AppTestSupport.Events events) {
        // Waits up to 10000 ms for the account screen. The bind page must be up before the guest
        // can continue, hence the awaitBindPage step in between.
        AccountActivity a = AppTestSupport.awaitStarted(AccountActivity.class, 10000).get();
        AppTestSupport.awaitBindPage(a);
        AppTestSupport.continueAsGuest(a, events);
    }

    /** Launches the app, waits for init and logs in as the new guest. */
    static Activity login(AppTestSupport.Events events) {
        Activity game = start(events);
        loginAsGuest(events);
        return game;
    }
}
