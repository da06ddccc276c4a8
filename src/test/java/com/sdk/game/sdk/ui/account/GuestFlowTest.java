/*
 * Follows one player from first launch to logout, checking the guest flag and the stored token at
 * each step. The token of the guest created at launch is kept. It is later compared with the login
 * event and with the binding request, which ties that guest to the account it is bound to.
 */
package com.sdk.game.sdk.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.sdk.game.SDK;
import com.sdk.game.sdk.manager.ModuleManager;
import com.sdk.game.sdk.open.response.LoginResponse;
import com.veldevel.global.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

/** A new player: guest on first launch, continue, bind the guest later, log out. */
@RunWith(RobolectricTestRunner.class)
public class GuestFlowTest {

    @Test
    public void firstLaunchGuestContinuesThenBindsAndLogsOut() throws Exception {
        AppTestSupport.Events events = AppTestSupport.events();
        // Before any login the SDK already reports a guest.
        assertTrue(SDK.isGuest());
        // brought back before the SDK is initialised: it closes and leaves the first launch alone
        assertTrue(Robolectric.buildActivity(AccountActivity.class).setup().get().isFinishing());
        ActivityController<AccountActivity> first = AppTestSupport.firstLaunch();
        // The guest account is created during first launch, before the player continues, and its
        // token is already stored.
        String guestToken = ModuleManager.getInstance().getUserInfoModel().getToken();
        assertFalse(guestToken.isEmpty());
        // No login event has been published yet, because the player is still on the bind page.
        assertFalse(events.has(4));

        // The view named bind logs the guest in. The event carries the same token and false as its
        // second argument, and the player stays a guest.
        AppTestSupport.click(first.get(), "bind");
        assertTrue(AppTestSupport.pumpUntil(() -> events.has(4), 5000));
        assertEquals(guestToken, ((LoginResponse) events.args(4)[0]).getToken());
        assertEquals(false, events.args(4)[1]);
        assertTrue(first.get().isFinishing());
        assertTrue(SDK.isGuest());
        // Runs the finished screen through pause, stop and destroy before another account screen
        // starts.
        first.pause().stop().destroy();

        Activity game = ModuleManager.getParentActivity();
        SDK.guestBind(game);
        AccountActivity bind = AppTestSupport.awaitStarted(AccountActivity.class, 15000).get();
        // changeAccount is INVISIBLE on this bind screen, unlike on first launch, where loginPage
        // clicks it.
        assertEquals(android.view.View.INVISIBLE, AppTestSupport.view(bind, "changeAccount").getVisibility());
        AppTestSupport.click(bind, "bindXm");
        Flow.type(bind, "etAccount", "bound_player");
        Flow.type(bind, "etPassword", "secret66");
        AppTestSupport.click(bind, "btnLogin");
        assertTrue(AppTestSupport.pumpUntil(() -> events.has(22), 5000));
        Map<String, Object> req = AppTestSupport.server().lastRequest("/user/binding/common");
        // The binding request sends the guest's token as bindingToken alongside the new account
        // name.
        assertEquals(guestToken, req.get("bindingToken"));
        assertEquals("bound_player", req.get("account"));
        // After event 22 the player is no longer a guest, and the stored account is the bound
        // name.
        assertFalse(SDK.isGuest());
        assertEquals("bound_player", ModuleManager.getInstance().getUserInfoModel().getAccount());

        SDK.logout(game);
        assertTrue(AppTestSupport.pumpUntil(() -> events.has(12), 2000));
        // Logout publishes event 12 with false as its first argument. It makes the player a guest
        // again and leaves an empty stored token.
        assertEquals(false, events.args(12)[0]);
        assertTrue(SDK.isGuest());
        assertEquals("", ModuleManager.getInstance().getUserInfoModel().getToken());
    }
}
