/*
 * Robolectric tests of the game SDK core through a launched game activity: init and its repeat,
 * the missing-configuration error, event delivery to receivers, and HttpHelper's outcomes against
 * the test server from AppTestSupport. Event 1 is what the tests wait for as init success;
 * pumpUntil waits, up to the given milliseconds, for its condition and returns whether it held.
 */
package com.sdk.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.sdk.game.event.EventPublisher;
import com.sdk.game.network.Api;
import com.sdk.game.network.CommonResultBean;
import com.sdk.game.network.HttpHelper;
import com.sdk.game.network.ResultCallback;
import com.sdk.game.open.exception.ParametersException;
import com.sdk.game.sdk.config.ConfigWrapper;
import com.sdk.game.sdk.event.SDKEventReceiver;
import com.sdk.game.sdk.model.InitResultModel;
import com.sdk.game.sdk.open.response.LoginResponse;
import com.sdk.game.sdk.open.response.PaymentResponse;
import com.sdk.game.util.NetworkUtil;
import com.veldevel.global.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CoreTest {

    @Test
    public void initPublishesSuccessAndRepeatsItForALateCall() throws Exception {
        AppTestSupport.Events events = AppTestSupport.events();
        Activity game = AppTestSupport.launch().get();
        // Launching the activity is enough to start init; after success the config must hold a
        // non-empty customer URL.
        assertTrue(AppTestSupport.pumpUntil(() -> events.has(1), 15000));
        assertTrue(SDK.isInitialized());
        assertFalse(ConfigWrapper.getInstance().getCustomerUrl().isEmpty());

        // A second init on an initialized SDK publishes success again instead of staying silent,
        // so the count reaches 2.
        SDK.init(game);
        assertTrue(AppTestSupport.pumpUntil(() -> events.count(1) == 2, 5000));
        assertEquals(1, SDK.channelId());
        assertFalse(SDK.taDistinctid(game).isEmpty());

        // the language of configure.json (or one set later) becomes the app's
        ConfigWrapper.getInstance().setLanguage("ko");
        SDK.init(game);
        assertEquals("ko", game.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void missingConfigurationThrows() {
        // Serves the system's assets instead of the app's, so configure.json cannot be found and
        // applicationOnCreate must throw with exactly that message.
        ContextWrapper noAssets = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public AssetManager getAssets() {
                return Resources.getSystem().getAssets();
            }
        };
        try {
            SDK.applicationOnCreate(noAssets);
            fail();
        } catch (ParametersException e) {
            assertEquals("configure.json not found", e.getMessage());
        }
    }

    @Test
    public void eventsReachTheMethodForTheirIdAndArgumentsFromRegisterToUnregister() {
        final List<String> heard = new ArrayList<>();
        SDKEventReceiver receiver = new SDKEventReceiver() {
            @Override
            public void onNotInit(String msg) {
                heard.add("3:" + msg);
            }

            @Override
            public void onNotInit(PaymentResponse response, String msg) {
                heard.add("3p:" + msg);
            }

            @Override
            public void onLoginSucc(LoginResponse response, boolean isSwitchAccount, String msg) {
                heard.add("4:" + response.getToken() + isSwitchAccount);
            }
        };
        // Published before registering, so never heard; otherwise the list would start with
        // 3:before.
        EventPublisher.instance().publish(3, "before");
        SDK.registerSDKEventReceiver(receiver);
        LoginResponse login = new LoginResponse();
        login.setToken("t");
        // The method is picked by event id and argument types: a String goes to onNotInit(String),
        // a PaymentResponse with a String to the two-argument onNotInit.
        EventPublisher.instance().publish(3, "a");
        EventPublisher.instance().publish(3, new PaymentResponse(), "b");
        EventPublisher.instance().publish(4, login, true, "ok");
        // A String where a LoginResponse belongs matches no method and is dropped, so the list
        // ends at 4:ttrue.
        EventPublisher.instance().publish(4, "wrong", true, "ok");
        assertEquals(List.of("3:a", "3p:b", "4:ttrue"), heard);

        SDK.unregisterSDKEventReceiver(receiver);
        // After unregistering, c is not heard; registering again below resumes delivery, so d
        // lands at index 3.
        EventPublisher.instance().publish(3, "c");
        assertEquals(3, heard.size());

        SDK.registerSDKEventReceiver(receiver);
        EventPublisher.instance().publish(3, "d");
        assertEquals("3:d", heard.get(3));
    }

    @Test
    public void httpHelperReportsSuccessServerErrorAndNetworkFailure() throws Exception {
        AppTestSupport.Events events = AppTestSupport.events();
        Activity game = AppTestSupport.launch().get();
        AppTestSupport.pumpUntil(() -> events.has(1), 15000);
        final List<String> results = new ArrayList<>();
        ResultCallback<CommonResultBean<InitResultModel>> callback = new ResultCallback<CommonResultBean<InitResultModel>>() {
            @Override
            public void onSuccess(CommonResultBean<InitResultModel> response) {
                results.add("ok:" + response.getBody().getCs_s().isEmpty());
            }

            @Override
            public void onError(int code, String msg) {
                // -1 comes back when there is no answer at all, as the last call shows; 0 and any
                // other code are kept apart.
                results.add(code == -1 ? "down" : code == 0 ? "zero" : "error");
            }
        };
        HashMap<String, Object> good = new HashMap<>();
        good.put("appId", ConfigWrapper.getInstance().getAppId());
        // A valid app id succeeds and the body's cs_s list is not empty, giving ok:false.
        HttpHelper.post(Api.INIT, good, callback);
        assertTrue(AppTestSupport.pumpUntil(() -> results.size() == 1, 5000));
        HashMap<String, Object> bad = new HashMap<>();
        // An app id of 1 gets a server error code, not -1.
        bad.put("appId", 1);
        HttpHelper.post(Api.INIT, bad, callback);
        assertTrue(AppTestSupport.pumpUntil(() -> results.size() == 2, 5000));
        // a GET sends each value as text, encoded (the unknown token is refused)
        HashMap<String, Object> query = new HashMap<>();
        query.put("token", "a b&c=d");
        query.put("n", 5);
        HttpHelper.get(Api.IS_ACTIVE, query, callback);
        assertTrue(AppTestSupport.pumpUntil(() -> results.size() == 3, 5000));
        // The server's record shows the values decoded back exactly, with the number sent as the
        // text 5.
        Map<String, Object> sent = AppTestSupport.server().lastRequest("/user/active");
        assertEquals("a b&c=d", sent.get("token"));
        assertEquals("5", sent.get("n"));
        // a release build writes no request or answer to the log
        ConfigWrapper.getInstance().setDebug(ConfigWrapper.DOMAIN_RELEASE);
        ShadowLog.clear();
        HttpHelper.post(Api.INIT, good, callback);
        assertTrue(AppTestSupport.pumpUntil(() -> results.size() == 4, 5000));
        assertTrue(ShadowLog.getLogsForTag("hxl_data").isEmpty());
        // A free port has no listener, so the call fails without an answer and reports -1.
        ConfigWrapper.getInstance().setApiUrl("http://127.0.0.1:" + AppTestSupport.freePort());
        HttpHelper.post(Api.INIT, good, callback);
        assertTrue(AppTestSupport.pumpUntil(() -> results.size() == 5, 20000));
        assertTrue(ShadowLog.getLogsForTag("hxl_data").isEmpty());
        assertEquals(List.of("ok:false", "error", "error", "ok:false", "down"), results);
        // the headers name an unknown network as such, and digests are hex
        assertEquals("UNKNOWN", NetworkUtil.getNetworkType(game));
        // The digest is compared as 32 lowercase hex characters.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", HttpHelper.md5("abc"));
    }

}
