/*
 * Checks uninitialize's exit dialog: which dialog class appears for the configured app and host,
 * and what the continue and exit buttons publish and leave behind.
 */
package com.sdk.game.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.sdk.game.SDK;
import com.sdk.game.sdk.config.ConfigWrapper;
import com.sdk.game.sdk.ui.ExitConfirmDialog;
import com.sdk.game.sdk.ui.ExitConfirmDialogFr;
import com.veldevel.global.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** uninitialize: the exit dialog; continue keeps playing (16), exit ends the SDK (15). */
@RunWith(RobolectricTestRunner.class)
public class ExitTest {

    @Test
    public void exitDialogContinuesOrExits() throws Exception {
        AppTestSupport.Events events = AppTestSupport.events();
        Activity game = Game.start(events);

        SDK.uninitialize(game);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(ExitConfirmDialog.class, dialog.getClass());
        // Continue publishes 16, closes the dialog and leaves the SDK initialized.
        AppTestSupport.click(dialog, "exit_continue");
        assertTrue(events.has(16));
        assertFalse(dialog.isShowing());
        assertTrue(SDK.isInitialized());

        // app 10011 on a "tw" host gets the other dialog
        String url = ConfigWrapper.getInstance().getApiUrl();
        ConfigWrapper.getInstance().setAppId(10011);
        ConfigWrapper.getInstance().setApiUrl("http://tw.example.invalid");
        SDK.uninitialize(game);
        Dialog fr = ShadowDialog.getLatestDialog();
        assertEquals(ExitConfirmDialogFr.class, fr.getClass());
        AppTestSupport.click(fr, "exit_continue");
        // Continue on this dialog also publishes 16, so the count is now 2.
        assertEquals(2, events.count(16));
        // Puts the config back, using the URL read before the change.
        ConfigWrapper.getInstance().setAppId(10001);
        ConfigWrapper.getInstance().setApiUrl(url);

        SDK.uninitialize(game);
        // Confirming exit publishes 15 and leaves the SDK uninitialized, without another 16.
        AppTestSupport.click(ShadowDialog.getLatestDialog(), "exit_confirm");
        assertTrue(events.has(15));
        assertFalse(SDK.isInitialized());
        assertEquals(2, events.count(16));
    }
}
