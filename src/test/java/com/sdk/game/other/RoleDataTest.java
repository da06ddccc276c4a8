/*
 * Sends role data in the order a game might. First it sends once before login, then twice with one
 * bad field each, and then once with valid data. Only the valid call may reach the local server as
 * a role_login report carrying every field. That same call must also be logged as login_role to
 * both Firebase Analytics and AppsFlyer.
 */
package com.sdk.game.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.sdk.game.SDK;
import com.sdk.game.sdk.open.parameters.ExtraDataParameters;
import com.veldevel.global.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** submitExtraData: refused before login, checked field by field, reported to the server and analytics. */
@RunWith(RobolectricTestRunner.class)
public class RoleDataTest {

    /**
     * Fills id, level, server and online time with fixed values. Only the data type and role name
     * vary, and those are the two fields the checks below reject.
     */
    private static ExtraDataParameters role(int type, String roleName) {
        ExtraDataParameters p = new ExtraDataParameters();
        p.setDataType(type);
        p.setRoleId("r42");
        p.setRoleName(roleName);
        p.setRoleLevel("25");
        p.setServerId("s7");
        p.setServerName("Server Seven");
        p.setOnlineTime(600);
        return p;
    }

    @Test
    public void roleDataIsCheckedThenReported() throws Exception {
        AppTestSupport.Events events = AppTestSupport.events();
        Activity game = Game.start(events);
        SDK.submitExtraData(game, role(2, "Hero"));
        // Before login even valid data is refused, with event 7.
        assertTrue(events.has(7));

        Game.loginAsGuest(events);
        SDK.submitExtraData(game, role(0, "Hero"));
        // Data type 0 is rejected with event 18, whose first argument names the field. args
        // returns the latest event 18, as the next check shows when it reads a different message.
        assertEquals("datatype error", events.args(18)[0]);
        SDK.submitExtraData(game, role(2, ""));
        assertEquals("roleName error", events.args(18)[0]);
        // Exactly two rejections. The report count of one below also shows that neither bad call
        // reached the server.
        assertEquals(2, events.count(18));

        SDK.submitExtraData(game, role(2, "Hero"));
        // Reports are sent asynchronously, so the test pumps for up to 5000 ms until exactly one
        // has arrived.
        assertTrue(AppTestSupport.pumpUntil(() -> AppTestSupport.server().reports().size() == 1, 5000));
        Map<String, Object> r = AppTestSupport.server().reports().get(0);
        assertEquals("role_login", r.get("type"));
        assertEquals("r42", r.get("role_id"));
        assertEquals("Hero", r.get("role_name"));
        assertEquals("25", r.get("role_level"));
        assertEquals("s7", r.get("server_id"));
        assertEquals("Server Seven", r.get("server_name"));
        // onlineTime sits inside the nested data map rather than at the top level. It is read
        // through Number so that any numeric type parsed from the request compares with 600.
        assertEquals(600, ((Number) ((Map<?, ?>) r.get("data")).get("onlineTime")).intValue());
        assertTrue(FirebaseAnalytics.getLoggedEvents().stream().anyMatch(e -> e.name.equals("login_role")));
        assertTrue(AppsFlyerLib.getInstance().getLoggedEvents().stream().anyMatch(e -> e.name.equals("login_role")));
    }
}
