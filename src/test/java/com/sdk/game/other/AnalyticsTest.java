/*
 * Checks what SDK.setSuperProperties and setUserProperties hand to ThinkingData, read back from
 * the client TaManager holds; Game.start gives the activity used for the calls.
 */
package com.sdk.game.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import com.sdk.game.SDK;
import com.sdk.game.helper.TaManager;
import com.sdk.game.sdk.model.SDKSuperPropertiesModel;
import com.sdk.game.sdk.model.SDKUserPropertiesModel;
import com.veldevel.global.AppTestSupport;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Super and user properties reach ThinkingData with only the values the game set. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @Test
    public void onlySetPropertiesAreSent() throws Exception {
        Activity game = Game.start(AppTestSupport.events());
        ThinkingAnalyticsSDK ta = TaManager.getInstance().getClient();

        SDKSuperPropertiesModel sup = new SDKSuperPropertiesModel();
        sup.setZoneId("z1");
        sup.setRoleLevel(12);
        SDK.setSuperProperties(game, sup);
        // Only zone id and role level were set: they come back under Zone_id and role_level,
        // platform is added as android, and unset fields such as power leave no key.
        JSONObject s = ta.getSuperProperties();
        assertEquals("z1", s.getString("Zone_id"));
        assertEquals(12, s.getInt("role_level"));
        assertEquals("android", s.getString("platform"));
        assertFalse(s.has("power"));
        assertFalse(s.has("role_name"));

        SDKUserPropertiesModel user = new SDKUserPropertiesModel();
        user.setRoleId("r1");
        user.setVipLevel(3);
        SDK.setUserProperties(game, user);
        // Setting the same model again with role id r2 leaves r1 in place.
        user.setRoleId("r2");
        SDK.setUserProperties(game, user);
        JSONObject u = ta.getUserProperties();
        assertEquals("r1", u.getString("role_id"));   // set once
        assertEquals(3, u.getInt("vip_level"));
        // Fields never set on the user model, such as power and fund, are not sent.
        assertFalse(u.has("power"));
        assertFalse(u.has("fund"));
    }
}
