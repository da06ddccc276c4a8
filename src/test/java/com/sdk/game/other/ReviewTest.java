/*
 * Shows the rating dialog twice from a game that has only been started, with no login. The first
 * dialog is dismissed through its cancel button. The second is confirmed through its enter button,
 * and the result is read from the event record and the started-activity record.
 */
package com.sdk.game.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.sdk.game.SDK;
import com.veldevel.global.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** review: the rating dialog; later closes it quietly, rate opens the store page and publishes 25. */
@RunWith(RobolectricTestRunner.class)
public class ReviewTest {

    @Test
    public void reviewDialogRatesOrCloses() throws Exception {
        AppTestSupport.Events events = AppTestSupport.events();
        Activity game = Game.start(events);
        // Start-up can leave intents in the started-activity record. Clearing it makes the store
        // intent the next one read below.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        SDK.review(game);
        // getLatestDialog returns the most recently created dialog, so each dialog is read right
        // after the call that shows it.
        Dialog later = ShadowDialog.getLatestDialog();
        assertTrue(later.isShowing());
        // The buttons are looked up through the rating library's own R ids, not through
        // DynamicResource.
        later.findViewById(com.sdk.review.R.id.cancel).performClick();
        assertFalse(later.isShowing());
        assertFalse(events.has(25));

        SDK.review(game);
        Dialog rate = ShadowDialog.getLatestDialog();
        rate.findViewById(com.sdk.review.R.id.enter).performClick();
        assertTrue(events.has(25));
        assertFalse(rate.isShowing());
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=com.veldevel.global", store.getDataString());
    }
}
