/*
 * Logs in with each of four social buttons in turn and checks event 4 and that the matching auth
 * endpoint received the provider's token. Each round after the first logs out and calls SDK.login
 * to get a new login page. All providers are primed every round, and only the clicked provider's
 * token is looked for in its request.
 */
package com.sdk.socialsdk;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.nhn.android.naverlogin.OAuthLogin;
import com.sdk.game.SDK;
import com.sdk.game.sdk.ui.account.AccountActivity;
import com.sdk.game.util.AppUtil;
import com.veldevel.global.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SocialLoginTest {

    @Test
    public void eachSocialButtonLogsInThroughItsAuthEndpoint() throws Exception {
        // not a first launch: the login page opens instead of a new guest
        AppUtil.setItem(RuntimeEnvironment.getApplication(), AccountActivity.FIRST_KEY, false);
        AppTestSupport.Events events = AppTestSupport.events();
        Activity game = AppTestSupport.launch().get();
        // The page is used only after event 1 has arrived.
        assertTrue(AppTestSupport.pumpUntil(() -> events.has(1), 15000));

        String[] buttons = {"fbLayout", "googleLayout", "appleLayout", "naverLayout"};
        String[] paths = {"/user/facebook_auth", "/user/google_auth", "/user/apple_auth", "/user/naver_auth"};
        String[] tokens = {"fb-token", "google-token", "apple-token", "naver-token"};
        for (int i = 0; i < 4; i++) {
            if (i > 0) {
                SDK.logout(game);
                SDK.login(game);
            }
            ActivityController<AccountActivity> login = AppTestSupport.awaitStarted(AccountActivity.class, 15000);
            events.clear();
            com.facebook.login.LoginManager.setNextSuccess("fb-1", "fb-token");
            GoogleSignIn.setNextResult("g-1", "google-token", "player@example.com");
            OAuthLogin.setNextResult("naver-token");

            AppTestSupport.click(login.get(), buttons[i]);
            // 36 + i gives 36 to 39; i = 1 gives 37, the Google branch, and i = 2 gives 38, the
            // Apple branch, where {state} is filled from the page; the Facebook and Naver rounds
            // get no answer from completeSignIn.
            SocialFlow.completeSignIn(36 + i, "id_token=apple-token&state={state}");

            assertTrue(buttons[i], AppTestSupport.pumpUntil(() -> events.has(4), 10000));
            Map<String, Object> request = AppTestSupport.server().lastRequest(paths[i]);
            // containsValue looks for the token in any field, so the check does not depend on
            // which field name an endpoint uses.
            assertTrue(paths[i] + " " + request, request != null && request.containsValue(tokens[i]));
            // The page is destroyed before the next round's SDK.login opens a new one.
            login.pause().stop().destroy();
        }
    }
}
