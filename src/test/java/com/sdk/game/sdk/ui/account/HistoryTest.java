/*
 * Registers an account on top of the first-launch guest, gives it a role and then opens the
 * account history. The history list dialog must show the registered account first with its role
 * details, then the guest. A tap on an account must close the dialog, put that account name into
 * the login form and leave the password empty.
 */
package com.sdk.game.sdk.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sdk.game.SDK;
import com.sdk.game.sdk.manager.ModuleManager;
import com.sdk.game.sdk.open.parameters.ExtraDataParameters;
import com.sdk.game.sdk.ui.AccountListDialog;
import com.sdk.game.util.DynamicResource;
import com.veldevel.global.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The accounts used on this device, with their roles; picking one fills the login page. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    @Test
    public void listsAccountsWithRolesAndPickingOneFillsTheLoginPage() throws Exception {
        AppTestSupport.Events events = AppTestSupport.events();
        // The first-launch guest stays in the history. Registering adds a second account,
        // history_player.
        ActivityController<AccountActivity> first = Flow.loginPage();
        Flow.register(first.get(), events, "history_player", "secret33");
        first.pause().stop().destroy();
        Activity game = ModuleManager.getParentActivity();
        ExtraDataParameters role = new ExtraDataParameters();
        role.setDataType(2);
        role.setRoleId("r1");
        role.setRoleName("Knight");
        role.setRoleLevel("12");
        role.setServerId("s1");
        role.setServerName("Server One");
        // The role is submitted for the registered account. The wait for the server report makes
        // sure the submit has gone through before history is opened.
        SDK.submitExtraData(game, role);
        assertTrue(AppTestSupport.pumpUntil(() -> !AppTestSupport.server().reports().isEmpty(), 5000));

        SDK.showHistoryAccount(game);
        AccountActivity screen = AppTestSupport.awaitStarted(AccountActivity.class, 15000).get();
        // The list dialog appears after the screen starts, so it is polled for up to 5000 ms.
        assertTrue(AppTestSupport.pumpUntil(() -> Flow.dialog(AccountListDialog.class) != null, 5000));
        ViewGroup rows = (ViewGroup) AppTestSupport.view(Flow.dialog(AccountListDialog.class), "ry");
        // the registered account (latest first) with its role, then the first launch's guest
        assertEquals(3, rows.getChildCount());
        // Row 0 is the account line. Row 1 is its role line, holding server, role and level.
        assertEquals("history_player", text(rows.getChildAt(0), "tvAccount"));
        assertEquals("Server One", text(rows.getChildAt(1), "tvServer"));
        assertEquals("Knight", text(rows.getChildAt(1), "tvRole"));
        // The level is shown with a Lv. prefix, so level "12" reads Lv.12.
        assertEquals("Lv.12", text(rows.getChildAt(1), "tvLevel"));
        // The last row hides its separator view named line.
        assertEquals(View.GONE, rows.getChildAt(2).findViewById(DynamicResource.id(game, "line")).getVisibility());

        rows.getChildAt(0).performClick();
        // The false condition and zero timeout mean the result is ignored. The call only gives
        // queued work a chance to run, so the dialog can close.
        AppTestSupport.pumpUntil(() -> false, 0);
        assertNull(Flow.dialog(AccountListDialog.class));
        assertEquals("history_player", Flow.text(screen, "etAccount"));
        // Picking an account fills only its name, and the password field stays empty.
        assertEquals("", Flow.text(screen, "etPassword"));
    }

    /**
     * Resolves ids through the row's own context, whereas the separator check above resolves
     * through the game activity.
     */
    private static String text(View row, String id) {
        return ((TextView) row.findViewById(DynamicResource.id(row.getContext(), id))).getText().toString();
    }
}
