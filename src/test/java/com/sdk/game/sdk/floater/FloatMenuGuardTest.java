/*
 * Checks that asking for the floating menu before init completes publishes event 3 with the
 * not-init message and shows no logo. The API address points at a local port with no listener. The
 * launch therefore starts init, but init never finishes within the test.
 */
package com.sdk.game.sdk.floater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.sdk.game.SDK;
import com.sdk.game.sdk.config.ConfigWrapper;
import com.sdk.game.util.DynamicResource;
import com.veldevel.global.AppTestSupport;
import com.veldevel.global.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FloatMenuGuardTest {

    @Test
    public void showAssistorBeforeInitPublishesNotInit() throws Exception {
        // The address is set before MainActivity is built, so the launch already uses it.
        int port = AppTestSupport.freePort();
        // nobody answers there, so init stays pending
        ConfigWrapper.getInstance().setApiUrl("http://127.0.0.1:" + port);
        AppTestSupport.Events events = AppTestSupport.events();
        Activity game = Robolectric.buildActivity(MainActivity.class).setup().get();

        SDK.showAssistor(game);
        // Compared with the localized string resource rather than a literal, so the check holds in
        // any locale.
        assertEquals(DynamicResource.getString(game, "xmsdk_not_init"), events.args(3)[0]);
        assertFalse(FloatButtonUtil.isVisible());
    }
}
