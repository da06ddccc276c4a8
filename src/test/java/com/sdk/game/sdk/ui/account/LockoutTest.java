/*
 * Drives the password form of AccountActivity through three quick failed logins for the account
 * nobody_here, using Flow to type and find dialogs and AppTestSupport to click, wait and read the
 * test server's recorded requests. After the third failure it expects PwdErrorDialog and a lockout
 * time in AppManager. It then checks that a further login attempt sends nothing new and only shows
 * the countdown toast.
 */
package com.sdk.game.sdk.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.sdk.game.helper.AppManager;
import com.sdk.game.sdk.ui.PwdErrorDialog;
import com.sdk.game.util.DynamicResource;
import com.veldevel.global.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Quick repeated password failures lock password login for a while. */
@RunWith(RobolectricTestRunner.class)
public class LockoutTest {

    @Test
    public void threeQuickFailuresBringTheLockoutDialogAndBlockLogin() throws Exception {
        AccountActivity page = Flow.loginPage().get();
        for (int i = 0; i < 3; i++) {
            Flow.type(page, "etAccount", "nobody_here");
            Flow.type(page, "etPassword", "wrong-pass" + i);
            AppTestSupport.click(page, "btnLogin");
            // The first two failures are each confirmed by the password field being cleared; the
            // third (i == 2) is confirmed instead by the dialog awaited below.
            if (i < 2) {
                assertTrue(AppTestSupport.pumpUntil(() -> Flow.text(page, "etPassword").isEmpty(), 5000));
            }
        }
        assertTrue(AppTestSupport.pumpUntil(() -> Flow.dialog(PwdErrorDialog.class) != null, 5000));
        // Once the lockout starts, AppManager's getTime() must be above 50000.
        assertTrue(AppManager.getInstance().getTime() > 50000);

        Flow.type(page, "etAccount", "someone_else");
        Flow.type(page, "etPassword", "another1");
        AppTestSupport.click(page, "btnLogin");
        // The last /user/login request still names nobody_here, so the click with someone_else
        // never reached the server.
        assertEquals("nobody_here", AppTestSupport.server().lastRequest("/user/login").get("account"));
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
        // The blocked click is answered locally with a toast whose text starts with the first
        // countdown string.
        assertTrue(toast.getText().toString().startsWith(DynamicResource.getString(page, "xmsdk_pwd_error_countdown_1")));

        PwdErrorDialog dialog = Flow.dialog(PwdErrorDialog.class);
        // Pressing "again" while still locked out must leave the dialog in place.
        AppTestSupport.view(dialog, "again").performClick();
        assertNotNull(Flow.dialog(PwdErrorDialog.class));
    }
}
