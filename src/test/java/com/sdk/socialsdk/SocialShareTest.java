/*
 * Checks SDK.shareFaceBook before and after init. Called on a bare Activity before the app is
 * launched, it must raise none of events 19, 20 or 21 and start no activity. After launch and
 * event 1, each outcome set on ShareDialog must raise exactly one of those events, with
 * SDK.SHARE_TARGET.FaceBook as the first argument.
 */
package com.sdk.socialsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.facebook.share.ShareDialog;
import com.sdk.game.SDK;
import com.veldevel.global.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SocialShareTest {

    @Test
    public void shareFaceBookPublishesItsOutcomeOnlyAfterInit() throws Exception {
        AppTestSupport.Events events = AppTestSupport.events();
        ShareDialog.setNextSuccess("post-0");
        // A plain Activity is used because MainActivity has not been launched yet.
        SDK.shareFaceBook(Robolectric.buildActivity(Activity.class).setup().get(), "http://127.0.0.1/share");
        AppTestSupport.pumpUntil(() -> false, 300);
        assertFalse(events.has(19) || events.has(20) || events.has(21));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        Activity game = AppTestSupport.launch().get();
        assertTrue(AppTestSupport.pumpUntil(() -> events.has(1), 15000));
        // The order follows the ifs below: 19 primes a success, 21 a cancel and 20 an error.
        int[] expected = {19, 21, 20};
        for (int event : expected) {
            if (event == 19) ShareDialog.setNextSuccess("post-1");
            if (event == 20) ShareDialog.setNextError("rejected");
            if (event == 21) ShareDialog.setNextCancel();
            events.clear();
            SDK.shareFaceBook(game);
            AppTestSupport.awaitStarted(com.sdk.socialsdk.manager.SocialActionActivity.class, 15000);
            assertTrue(AppTestSupport.pumpUntil(() -> events.has(event), 5000));
            assertEquals(SDK.SHARE_TARGET.FaceBook, events.args(event)[0]);
            // With events cleared before each share, the sum must be 1, so each share reports a
            // single outcome.
            assertEquals(1, events.count(19) + events.count(20) + events.count(21));
        }
    }
}
