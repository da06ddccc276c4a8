/*
 * Checks that a logged-in player's page calls open the right screens at the right addresses. Each
 * result is read from Robolectric's record of started activities, so the order of calls matters.
 * getNextStartedActivity takes the next intent off that record, and an intent left unread would be
 * picked up by the following check.
 */
package com.sdk.game.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.sdk.game.SDK;
import com.sdk.game.sdk.config.ConfigWrapper;
import com.sdk.game.sdk.ui.FloaterActivity;
import com.sdk.game.sdk.ui.WebActivity;
import com.sdk.game.util.DynamicResource;
import com.veldevel.global.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

/** Events page, Facebook like page and the forum plug-in, for a logged-in player. */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {

    @Test
    public void eventsLikeAndForumPagesOpen() throws Exception {
        AppTestSupport.Events events = AppTestSupport.events();
        Activity game = Game.login(events);
        // Every expected URL below is built on this base, which is the local test server's pages
        // path.
        String base = "http://127.0.0.1:" + AppTestSupport.server().getPort() + "/pages/10001/";

        HashMap<String, Object> ext = new HashMap<>();
        // The space in "s 7" shows that ext values are URL-encoded into the query: activity "2"
        // loads event/2?server=s%207.
        ext.put("server", "s 7");
        SDK.showActivity(game, "2", ext);
        WebActivity web = AppTestSupport.nextStarted(WebActivity.class);
        assertNotNull(web);
        // The page's web view is the first child of the flContent container. Its last loaded URL
        // is what the page was asked to open.
        WebView view = (WebView) ((ViewGroup) web.findViewById(DynamicResource.id(web, "flContent"))).getChildAt(0);
        assertEquals(base + "event/2?server=s%207", shadowOf(view).getLastLoadedUrl());
        // An unknown activity id such as "99" must start nothing, so no started activity is
        // recorded.
        SDK.showActivity(game, "99", ext);
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        SDK.facebookLike(game);
        // Event 26 is published as soon as the like page is asked for.
        assertTrue(events.has(26));
        Intent like = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FloaterActivity.class.getName(), like.getComponent().getClassName());
        // The like URL is taken from the config, and the next line pins that config value to the
        // test server's facebook_like page.
        assertEquals(ConfigWrapper.getInstance().getFacebookLikeUrl(), like.getStringExtra("url"));
        assertEquals(base + "facebook_like", like.getStringExtra("url"));

        // The forum opens outside the SDK's web screens, as an ACTION_VIEW intent with a fixed
        // address.
        SDK.showForum(game);
        Intent forum = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, forum.getAction());
        assertEquals("https://game.naver.com/lounge/veldevel", forum.getDataString());
    }
}
