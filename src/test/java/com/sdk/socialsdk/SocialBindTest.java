/*
 * For Facebook, Google and Apple in turn, gets a guest on AccountActivity, clicks that provider's
 * bind button and answers its sign-in step through SocialFlow.completeSignIn. It then expects
 * event 4 and a request to the provider's binding path whose bindingToken is the guest's token.
 * The first round uses the guest from the first launch. Later rounds log out, call SDK.login and
 * pick guestLayout to get a new guest. AccountActivity.tempUser is read as the guest whose token
 * must be sent.
 */
package com.sdk.socialsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.sdk.game.SDK;
import com.sdk.game.sdk.ui.account.AccountActivity;
import com.veldevel.global.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SocialBindTest {

    @Test
    public void bindPageBindsTheGuestWithFacebookGoogleAndApple() throws Exception {
        AppTestSupport.Events events = AppTestSupport.events();
        Activity game = AppTestSupport.launch().get();
        assertTrue(AppTestSupport.pumpUntil(() -> events.has(1), 15000));

        String[] buttons = {"bindFb", "bindGoogle", "bindApple"};
        String[] paths = {"/user/binding/facebook", "/user/binding/google", "/user/binding/apple"};
        for (int i = 0; i < 3; i++) {
            ActivityController<AccountActivity> page;
            if (i == 0) {
                // the first launch makes a guest and shows the bind page
                page = AppTestSupport.awaitStarted(AccountActivity.class, 15000);
            } else {
                SDK.logout(game);
                SDK.login(game);
                page = AppTestSupport.awaitStarted(AccountActivity.class, 15000);
                AppTestSupport.click(page.get(), "guestLayout");
            }
            // tempUser is a static field that may be filled late, so the test waits for it before
            // reading the token.
            assertTrue(AppTestSupport.pumpUntil(() -> AccountActivity.tempUser != null, 10000));
            String guestToken = AccountActivity.tempUser.getToken();
            events.clear();
            // Facebook and Google are primed every round; Apple needs no priming because its
            // answer is passed to completeSignIn.
            com.facebook.login.LoginManager.setNextSuccess("fb-bind", "fb-bind-token");
            GoogleSignIn.setNextResult("g-bind", "google-bind-token", "bound@example.com");

            AppTestSupport.click(page.get(), buttons[i]);
            // The inline array picks 36, 37 or 38 for the round; 37 and 38 take the Google and
            // Apple branches of completeSignIn, which fills {state} from the opened page.
            SocialFlow.completeSignIn(new int[] {36, 37, 38}[i], "id_token=apple-bind&state={state}");

            assertTrue(buttons[i], AppTestSupport.pumpUntil(() -> events.has(4), 10000));
            Map<String, Object> request = AppTestSupport.server().lastRequest(paths[i]);
            assertNotNull(paths[i], request);
            // The binding request must name the guest token read before the click.
            assertEquals(guestToken, request.get("bindingToken"));
            page.pause().stop().destroy();
        }
    }
}
