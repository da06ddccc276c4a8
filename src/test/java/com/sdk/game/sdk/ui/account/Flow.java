package com.sdk.game.sdk.ui.account;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.sdk.game.util.DynamicResource;
import com.veldevel.global.AppTestSupport;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Steps a player takes on the account screens. */
final class Flow {
    private Flow() {}

    /** Waits for the SDK to start the login screen and opens it. */
    static ActivityController<AccountActivity> open() {
        Intent[] next = new Intent[1];
        assertTrue("login screen started", AppTestSupport.pumpUntil(() -> {
            if (next[0] != null) return true;
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            while (i != null && !AccountActivity.class.getName().equals(i.getComponent().getClassName())) {
                i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            next[0] = i;
            return i != null;
        }, 15000));
        return Robolectric.buildActivity(AccountActivity.class, next[0]).setup();
    }

    /** The game starts for the first time: a guest is made and its bind page shows. */
    static ActivityController<AccountActivity> firstLaunch() {
        AppTestSupport.launch();
        ActivityController<AccountActivity> c = open();
        assertTrue("bind page", AppTestSupport.pumpUntil(() -> text(c.get(), "userNmae").length() > 0, 10000));
        return c;
    }

    /** First launch, then "change account" on the bind page: the login page. */
    static ActivityController<AccountActivity> loginPage() {
        ActivityController<AccountActivity> c = firstLaunch();
        click(c.get(), "changeAccount");
        assertTrue(view(c.get(), "etAccount").isShown());
        return c;
    }

    static void close(ActivityController<?> c) {
        c.pause().stop().destroy();
    }

    static View view(Activity a, String id) {
        return a.findViewById(DynamicResource.id(a, id));
    }

    static View view(Dialog d, String id) {
        return d.findViewById(DynamicResource.id(d.getContext(), id));
    }

    static void click(Activity a, String id) {
        view(a, id).performClick();
        AppTestSupport.pumpUntil(() -> false, 0);
    }

    static void type(Activity a, String id, String text) {
        ((TextView) view(a, id)).setText(text);
    }

    static String text(Activity a, String id) {
        View v = view(a, id);
        return v == null ? "" : ((TextView) v).getText().toString();
    }

    /** The last shown dialog of this class that is still showing, or null. */
    static <T extends Dialog> T dialog(Class<T> type) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (type.isInstance(shown.get(i)) && shown.get(i).isShowing()) return type.cast(shown.get(i));
        }
        return null;
    }

    /** Registers on the login page and waits for the login event. */
    static void register(AccountActivity a, AppTestSupport.Events events, String account, String password) {
        click(a, "selRegister");
        type(a, "etAccount", account);
        type(a, "etPassword", password);
        click(a, "btnRegister");
        assertTrue("registered", AppTestSupport.pumpUntil(() -> events.has(4), 10000));
    }
}
