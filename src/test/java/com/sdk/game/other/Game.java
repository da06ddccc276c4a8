package com.sdk.game.other;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.sdk.game.sdk.ui.account.AccountActivity;
import com.sdk.game.util.DynamicResource;
import com.veldevel.global.AppTestSupport;

/** The game as a player starts it: launch, init, and (when asked) the first-launch guest login. */
final class Game {
    private Game() {}

    /** Launches the app and waits for init (event 1); returns the game's activity. */
    static Activity start(AppTestSupport.Events events) {
        Activity game = AppTestSupport.launch().get();
        assertTrue("init", AppTestSupport.pumpUntil(() -> events.has(1), 10000));
        return game;
    }

    /** Continues on the login screen the SDK opened after init: the new guest plays on (event 4). */
    static void loginAsGuest(AppTestSupport.Events events) {
        AccountActivity[] a = new AccountActivity[1];
        assertTrue("login screen", AppTestSupport.pumpUntil(
                () -> (a[0] = a[0] != null ? a[0] : AppTestSupport.nextStarted(AccountActivity.class)) != null, 10000));
        assertTrue("bind page", AppTestSupport.pumpUntil(() -> {
            TextView name = a[0].findViewById(DynamicResource.id(a[0], "userNmae"));
            return name != null && name.getText().length() > 0;
        }, 10000));
        a[0].findViewById(DynamicResource.id(a[0], "bind")).performClick();
        assertTrue("logged in", AppTestSupport.pumpUntil(() -> events.has(4), 10000));
    }

    static Activity login(AppTestSupport.Events events) {
        Activity game = start(events);
        loginAsGuest(events);
        return game;
    }

    static void click(android.app.Dialog dialog, String id) {
        View v = dialog.findViewById(DynamicResource.id(dialog.getContext(), id));
        v.performClick();
        AppTestSupport.pumpUntil(() -> false, 0);
    }
}
