/*
 * Walks AccountActivity's account and password form from its input checks to a real login. An
 * empty account and the password 12345 are each refused with a ToastDialog, and no /user/login
 * request is sent. Flow.register then creates player_one, whose token ModuleManager keeps. A
 * second SDK.login shows ChangeAccountDialog with that name, and its change-account control stops
 * the auto login, leaving the form prefilled for a wrong and then a right password.
 */
package com.sdk.game.sdk.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sdk.game.SDK;
import com.sdk.game.sdk.manager.ModuleManager;
import com.sdk.game.sdk.open.response.LoginResponse;
import com.sdk.game.sdk.ui.ChangeAccountDialog;
import com.sdk.game.ui.ToastDialog;
import com.sdk.game.util.DynamicResource;
import com.veldevel.global.AppTestSupport;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Account and password: input checks, register, wrong and right password, stopping auto login. */
@RunWith(RobolectricTestRunner.class)
public class PasswordLoginTest {

    @Test
    public void badInputSendsNothingThenRegisterAndLogIn() throws Exception {
        AppTestSupport.Events events = AppTestSupport.events();
        ActivityController<AccountActivity> first = Flow.loginPage();
        AccountActivity page = first.get();

        Flow.type(page, "etAccount", "");
        AppTestSupport.click(page, "btnLogin");
        assertEquals(DynamicResource.getString(page, "xmsdk_input_account"), toastDialogText());
        Flow.type(page, "etAccount", "player_one");
        Flow.type(page, "etPassword", "12345");
        AppTestSupport.click(page, "btnLogin");
        assertEquals(DynamicResource.getString(page, "xmsdk_input_pwd_error"), toastDialogText());
        // Neither refused attempt may reach the server.
        assertNull(AppTestSupport.server().lastRequest("/user/login"));

        Flow.register(page, events, "player_one", "secret1");
        // Event 4's first argument is a LoginResponse, and its token must match the one
        // ModuleManager stores.
        String token = ((LoginResponse) events.args(4)[0]).getToken();
        assertEquals("player_one", AppTestSupport.server().lastRequest("/user/reg").get("account"));
        assertEquals(token, ModuleManager.getInstance().getUserInfoModel().getToken());
        first.pause().stop().destroy();
        events.clear();

        // next start of the login screen: auto login offers the stored account; change account stops it
        SDK.login(ModuleManager.getParentActivity());
        ActivityController<AccountActivity> again = AppTestSupport.awaitStarted(AccountActivity.class, 15000);
        ChangeAccountDialog dialog = Flow.dialog(ChangeAccountDialog.class);
        assertNotNull(dialog);
        assertEquals("player_one", ((TextView) AppTestSupport.view(dialog, "tvUserName")).getText().toString());
        AppTestSupport.view(dialog, "ivChangeAccountParent").performClick();
        // The condition never holds, so this waits the whole 5500, giving a stopped auto login
        // every chance to wrongly send /user/verify.
        AppTestSupport.pumpUntil(() -> false, 5500);
        assertNull(AppTestSupport.server().lastRequest("/user/verify"));
        assertFalse(events.has(4));

        page = again.get();
        // After auto login is stopped, the account field holds the stored name.
        assertEquals("player_one", Flow.text(page, "etAccount"));
        Flow.type(page, "etPassword", "wrong-pass");
        AppTestSupport.click(page, "btnLogin");
        // A rejected password shows up as a cleared password field; again.get() is read inside the
        // lambda on every pump.
        assertTrue(AppTestSupport.pumpUntil(() -> Flow.text(again.get(), "etPassword").isEmpty(), 5000));
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
        assertFalse(toast.getText().toString().isEmpty());
        assertFalse(events.has(4));

        Flow.type(page, "etPassword", "secret1");
        AppTestSupport.click(page, "btnLogin");
        assertTrue(AppTestSupport.pumpUntil(() -> events.has(4), 5000));
        // For this password login, event 4's second argument is false and the SDK no longer
        // reports a guest.
        assertEquals(false, events.args(4)[1]);
        assertFalse(((LoginResponse) events.args(4)[0]).getToken().isEmpty());
        assertFalse(SDK.isGuest());
    }

    /**
     * Finds the showing ToastDialog and fails the test if there is none. It returns the dialog's
     * content text and dismisses the dialog so that a later call cannot read the same one again.
     */
    private static String toastDialogText() {
        ToastDialog d = Flow.dialog(ToastDialog.class);
        assertNotNull(d);
        String text = ((TextView) AppTestSupport.view(d, "content")).getText().toString();
        d.dismiss();
        return text;
    }
}
