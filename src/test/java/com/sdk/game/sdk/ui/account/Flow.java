/*
 * Shared account-screen steps for the account tests, built on AppTestSupport's lookups by resource
 * name. loginPage gets from a fresh first launch to the login form, and register expects to be
 * called on that form. dialog scans Robolectric's shown dialogs from newest to oldest and skips
 * any that are no longer showing.
 */
package com.sdk.game.sdk.ui.account;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.veldevel.global.AppTestSupport;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Steps a player takes on the account screens. */
final class Flow {
    private Flow() {}

    /** First launch, then "change account" on the bind page: the login page. */
    static ActivityController<AccountActivity> loginPage() {
        ActivityController<AccountActivity> c = AppTestSupport.firstLaunch();
        AppTestSupport.click(c.get(), "changeAccount");
        // The account field being shown proves the switch from the bind page to the login page
        // happened.
        assertTrue(AppTestSupport.view(c.get(), "etAccount").isShown());
        return c;
    }

    /** Types this text into the field with this resource name. */
    static void type(Activity a, String id, String text) {
        ((TextView) AppTestSupport.view(a, id)).setText(text);
    }

    /** The text of the view with this resource name, or "" when there is none. */
    static String text(Activity a, String id) {
        View v = AppTestSupport.view(a, id);
        // A view that exists but is not a TextView would throw ClassCastException here.
        return v == null ? "" : ((TextView) v).getText().toString();
    }

    /** The last shown dialog of this class that is still showing, or null. */
    static <T extends Dialog> T dialog(Class<T> type) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Walks backwards, so the newest showing dialog wins when several of the same class have
        // been shown.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (type.isInstance(shown.get(i)) && shown.get(i).isShowing()) return type.cast(shown.get(i));
        }
        return null;
    }

    /** Registers on the login page and waits for the login event. */
    static void register(AccountActivity a, AppTestSupport.Events events, String account, String password) {
        // selRegister switches the page to registration before the fields are filled, and
        // btnRegister submits them.
        AppTestSupport.click(a, "selRegister");
        type(a, "etAccount", account);
        type(a, "etPassword", password);
        AppTestSupport.click(a, "btnRegister");
        // Registration logs the player in, so success shows up as event 4 within 10000 ms.
        assertTrue("registered", AppTestSupport.pumpUntil(() -> events.has(4), 10000));
    }
}
