/*
 * Places an order for gem_300 through HttpHelper with the token ModuleManager holds after
 * firstLaunch. It then records a matching owned purchase, tok-late, in BillingClient without going
 * through SDK.pay. Once continueAsGuest ends login and the page is destroyed, the SDK must verify
 * that purchase with the server and consume it. The test sees this as the token no longer being
 * owned and the server's order being marked paid with that purchase, while no event 8 reaches the
 * game.
 */
package com.sdk.pay;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.sdk.game.network.Api;
import com.sdk.game.network.CommonResultBean;
import com.sdk.game.network.HttpHelper;
import com.sdk.game.network.ResultCallback;
import com.sdk.game.sdk.manager.ModuleManager;
import com.sdk.game.sdk.model.PlaceOrderResult;
import com.sdk.game.sdk.ui.account.AccountActivity;
import com.veldevel.global.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;

/** A purchase paid at the store but never verified is verified and consumed once login closes. */
@RunWith(RobolectricTestRunner.class)
public class CachedPurchaseTest {

    @Test
    public void unconsumedPurchaseIsVerifiedAfterLoginCloses() throws Exception {
        AppTestSupport.Events events = AppTestSupport.events();
        ActivityController<AccountActivity> login = AppTestSupport.firstLaunch();

        // An order of this player that the store took money for, left unconsumed.
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", ModuleManager.getInstance().getUserInfoModel().getToken());
        params.put("productId", "gem_300");
        params.put("roleId", "r1");
        params.put("serverId", "s1");
        params.put("region", "KR");
        // A one-element array lets the anonymous callback hand the order number back to the
        // waiting lambda.
        String[] sn = new String[1];
        HttpHelper.post(Api.ORDER, params, new ResultCallback<CommonResultBean<PlaceOrderResult>>() {
            @Override
            public void onSuccess(CommonResultBean<PlaceOrderResult> response) {
                sn[0] = response.getBody().getOrderSn();
            }

            @Override
            public void onError(int code, String msg) {
            }
        });
        assertTrue(AppTestSupport.pumpUntil(() -> sn[0] != null, 5000));
        // The purchase is tied to the server's order number, so verifying it marks that order.
        BillingClient.addOwnedPurchase(sn[0], "gem_300", "tok-late");

        AppTestSupport.continueAsGuest(login.get(), events);
        login.pause().stop().destroy();
        // Consuming the purchase is what makes isOwned turn false; the wait allows up to 10000.
        assertTrue(AppTestSupport.pumpUntil(() -> !BillingClient.isOwned("tok-late"), 10000));
        // This is the only order placed in this test, so it is the one at index 0.
        Map<String, Object> order = AppTestSupport.server().orders().get(0);
        assertTrue((Boolean) order.get("paid"));
        assertTrue("tok-late".equals(order.get("purchase")));
        assertFalse(events.has(8));
    }
}
