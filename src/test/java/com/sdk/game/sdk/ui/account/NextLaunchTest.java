/*
 * Registers a player, then checks what the next SDK.login does with the stored token:
 * ChangeAccountDialog shows a countdown, and the same token is then sent to /user/verify and
 * handed back in event 4. A second SDK.login in the same process opens the page without that
 * dialog. Backing out of SDK.switchAccount gives event 6 with true and no event 4. The Events
 * recorder is cleared between phases, so each has or args call only sees that phase's events.
 */
package com.sdk.game.sdk.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;

import com.sdk.game.SDK;
import com.sdk.game.sdk.manager.ModuleManager;
import com.sdk.game.sdk.open.response.LoginResponse;
import com.sdk.game.sdk.ui.ChangeAccountDialog;
import com.veldevel.global.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A registered player comes back: auto login with the stored token, once a launch; switching and backing out. */
@RunWith(RobolectricTestRunner.class)
public class NextLaunchTest {

    @Test
    public void autoLoginCountsDownWithStoredTokenAndSwitchBackIsCancel() throws Exception {
        AppTestSupport.Events events = AppTestSupport.events();
        ActivityController<AccountActivity> first = Flow.loginPage();
        Flow.register(first.get(), events, "auto_player", "secret22");
        // The token ModuleManager keeps after registering is the one auto login must reuse.
        String token = ModuleManager.getInstance().getUserInfoModel().getToken();
        first.pause().stop().destroy();
        events.clear();

        Activity game = ModuleManager.getParentActivity();
        SDK.login(game);
        ActivityController<AccountActivity> auto = AppTestSupport.awaitStarted(AccountActivity.class, 15000);
        assertNotNull(Flow.dialog(ChangeAccountDialog.class));
        // The condition never holds, so this runs the loop for the whole 2000, leaving the
        // countdown time to run but not to finish.
        AppTestSupport.pumpUntil(() -> false, 2000);
        assertFalse("still counting down", events.has(4));
        // Event 4 must then arrive within a further 8000 of waiting.
        assertTrue(AppTestSupport.pumpUntil(() -> events.has(4), 8000));
        assertEquals(token, AppTestSupport.server().lastRequest("/user/verify").get("token"));
        // The token sent for verification is the same one handed to the game in event 4's
        // LoginResponse.
        assertEquals(token, ((LoginResponse) events.args(4)[0]).getToken());
        auto.pause().stop().destroy();
        // only the first login screen of a launch logs in by itself
        SDK.login(game);
        ActivityController<AccountActivity> again = AppTestSupport.awaitStarted(AccountActivity.class, 15000);
        assertNull(Flow.dialog(ChangeAccountDialog.class));
        again.pause().stop().destroy();
        events.clear();

        SDK.switchAccount(game);
        ActivityController<AccountActivity> sw = AppTestSupport.awaitStarted(AccountActivity.class, 15000);
        // Back reaches the page through onKeyDown as a key press, not through onBackPressed.
        sw.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(AppTestSupport.pumpUntil(() -> events.has(6), 3000));
        assertEquals(true, events.args(6)[0]);
        assertTrue(sw.get().isFinishing());
        // Leaving the switch page must not log anyone in.
        assertFalse(events.has(4));
    }
}
