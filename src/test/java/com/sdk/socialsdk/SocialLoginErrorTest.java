/*
 * Opens the login page on a launch marked as not first, then makes three social sign-ins fail. A
 * Google sign-in with no result set closes only the helper activity and shows no error. A Facebook
 * error shows the login error toast. An Apple redirect whose state does not match the opened page
 * shows the same toast and sends no /user/apple_auth request. Through all three, the login page
 * stays open and no event 4 follows.
 */
package com.sdk.socialsdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.sdk.game.sdk.ui.account.AccountActivity;
import com.sdk.game.util.AppUtil;
import com.sdk.socialsdk.widget.DynamicResource;
import com.veldevel.global.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SocialLoginErrorTest {

    @Test
    public void cancelKeepsTheLoginPageAndFailuresShowTheError() throws Exception {
        // FIRST_KEY is stored before launch so that the app reads it at start.
        AppUtil.setItem(RuntimeEnvironment.getApplication(), AccountActivity.FIRST_KEY, false);
        AppTestSupport.Events events = AppTestSupport.events();
        AppTestSupport.launch();
        assertTrue(AppTestSupport.pumpUntil(() -> events.has(1), 15000));
        AccountActivity login = AppTestSupport.awaitStarted(AccountActivity.class, 15000).get();
        String error = DynamicResource.getString(login, "xmsdk_login_error");
        events.clear();

        GoogleSignIn.clearNextResult();
        AppTestSupport.click(login, "googleLayout");
        Activity host = SocialFlow.completeSignIn(37, null);
        // A short fixed wait lets the cancelled result be handled before the checks.
        AppTestSupport.pumpUntil(() -> false, 500);
        assertTrue(host.isFinishing());
        assertFalse(login.isFinishing());
        assertFalse(events.has(4) || events.has(5) || events.has(6));
        // A cancel must not show the error toast.
        assertFalse(SocialFlow.shows(error));

        com.facebook.login.LoginManager.setNextError("permission denied");
        AppTestSupport.click(login, "fbLayout");
        SocialFlow.completeSignIn(36, null);
        assertTrue(AppTestSupport.pumpUntil(() -> SocialFlow.shows(error), 5000));
        assertFalse(login.isFinishing());
        // Clearing toasts keeps the Apple check from passing on the toast left by Facebook.
        ShadowToast.reset();

        // Apple's redirect must carry the state the page was opened with
        AppTestSupport.click(login, "appleLayout");
        // No {state} placeholder is given, so the redirect carries "forged" instead of the page's
        // state.
        SocialFlow.completeSignIn(38, "id_token=apple-token&state=forged");
        assertTrue(AppTestSupport.pumpUntil(() -> SocialFlow.shows(error), 5000));
        assertFalse(login.isFinishing());
        assertTrue(AppTestSupport.server().lastRequest("/user/apple_auth") == null);
        assertFalse(events.has(4));
    }
}
