/*
 * Checks that a PayActivity recreated directly from an Intent, while the SDK's init cannot reach
 * its server, finishes during setup and never tries to place an order. Pointing the API URL at an
 * unused local port keeps init pending. The test watches for event 10 to tell whether an order
 * request went out.
 */
package com.sdk.pay;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.sdk.game.sdk.config.ConfigWrapper;
import com.sdk.game.sdk.ui.pay.PayActivity;
import com.veldevel.global.AppTestSupport;
import com.veldevel.global.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** In a class of its own: the SDK must still be initialising. */
@RunWith(RobolectricTestRunner.class)
public class PayBeforeInitTest {

    @Test
    public void payPageBroughtBackBeforeInitClosesWithoutAnOrder() throws Exception {
        int port = AppTestSupport.freePort();
        // nobody answers there, so init stays pending and an order request would fail (event 10)
        ConfigWrapper.getInstance().setApiUrl("http://127.0.0.1:" + port);
        AppTestSupport.Events events = AppTestSupport.events();
        Robolectric.buildActivity(MainActivity.class).setup();

        // as after the process was killed on the pay page: the game starts again under it
        Intent restored = new Intent(RuntimeEnvironment.getApplication(), PayActivity.class)
                .putExtra(PayActivity.BUNDLE_PAYMENT_PARCELABLE, Pay.params("r1"));
        // setup() takes the page through create, start and resume, and by then it must already be
        // finishing.
        assertTrue(Robolectric.buildActivity(PayActivity.class, restored).setup().get().isFinishing());
        // pumpUntil must run out the 2000 wait here, meaning event 10 never arrived.
        assertFalse(AppTestSupport.pumpUntil(() -> events.has(10), 2000));
    }
}
