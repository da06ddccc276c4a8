package com.sdk.pay;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.sdk.game.sdk.open.parameters.PaymentParameters;
import com.sdk.game.sdk.ui.account.AccountActivity;
import com.sdk.game.util.DynamicResource;
import com.veldevel.global.AppTestSupport;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Steps a game and a player take around a payment. */
final class Pay {
    private Pay() {}

    /** The parameters a game passes for one gem_60 purchase of role r1 on server s1. */
    static PaymentParameters params(String roleId) {
        PaymentParameters p = new PaymentParameters();
        p.setProductId("gem_60");
        p.setOrderNo("GAME-1");
        p.setExtend("x");
        p.setRoleId(roleId);
        p.setRoleName("Hero");
        p.setServerId("s1");
        p.setServerName("Server 1");
        return p;
    }

    /** Waits for the SDK to start an activity of this class and builds it, or null. */
    static <T extends Activity> ActivityController<T> open(Class<T> type, long ms) {
        Intent[] next = new Intent[1];
        AppTestSupport.pumpUntil(() -> {
            if (next[0] != null) return true;
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            while (i != null && !type.getName().equals(i.getComponent().getClassName())) {
                i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            next[0] = i;
            return i != null;
        }, ms);
        return next[0] == null ? null : Robolectric.buildActivity(type, next[0]).setup();
    }

    /** First launch: the SDK makes a guest and shows its bind page (not logged in yet). */
    static ActivityController<AccountActivity> firstLaunch() {
        AppTestSupport.launch();
        ActivityController<AccountActivity> c = open(AccountActivity.class, 15000);
        assertTrue("bind page", AppTestSupport.pumpUntil(() -> c.get().findViewById(
                DynamicResource.id(c.get(), "bind")) != null, 10000));
        return c;
    }

    /** "Continue" on the bind page, then the login screen closes. */
    static void continueAndClose(ActivityController<AccountActivity> c, AppTestSupport.Events events) {
        c.get().findViewById(DynamicResource.id(c.get(), "bind")).performClick();
        assertTrue("logged in", AppTestSupport.pumpUntil(() -> events.has(4), 10000));
        c.pause().stop().destroy();
    }
}
