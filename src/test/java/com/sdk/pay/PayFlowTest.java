/*
 * Runs SDK.pay through its refusals and store outcomes in one sequence that shares the Events
 * recorder and the test server. Before login, event 7 carries a PaymentResponse and the
 * not-logged-in string. After a guest login, a missing region and then an empty role ID each give
 * event 10 with a message. Later phases open PayActivity: an unpaid answer, a back press while the
 * order request hangs, a paid and consumed purchase, and a reused purchase token the server
 * refuses. Counts of events 9 and 10 taken before a phase show what that phase added.
 */
package com.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.sdk.game.SDK;
import com.sdk.game.sdk.config.ConfigWrapper;
import com.sdk.game.sdk.manager.ModuleManager;
import com.sdk.game.sdk.open.response.PaymentResponse;
import com.sdk.game.sdk.ui.account.AccountActivity;
import com.sdk.game.sdk.ui.pay.PayActivity;
import com.sdk.game.util.DynamicResource;
import com.veldevel.global.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.Map;

/** A game pays: refused before login / region / with a bad role, unpaid, then paid and consumed. */
@RunWith(RobolectricTestRunner.class)
public class PayFlowTest {

    @Test
    public void payChecksThenUnpaidThenPaid() throws Exception {
        AppTestSupport.Events events = AppTestSupport.events();
        ActivityController<AccountActivity> login = AppTestSupport.firstLaunch();
        Activity game = ModuleManager.getParentActivity();

        SDK.pay(game, Pay.params("r1"));
        assertTrue(events.has(7));
        assertTrue(events.args(7)[0] instanceof PaymentResponse);
        assertEquals(DynamicResource.getString(game, "xmsdk_not_login"), events.args(7)[1]);

        AppTestSupport.continueAsGuest(login.get(), events);
        login.pause().stop().destroy();
        SDK.pay(game, Pay.params("r1"));
        assertEquals("please call SDK.setRegion first", events.args(10)[1]);
        SDK.setRegion(game, "KR");
        SDK.pay(game, Pay.params(""));
        assertEquals("roleId error", events.args(10)[1]);
        // Exactly the two refusals above, region then role, produced event 10; the pay before
        // login gave event 7 instead.
        assertEquals(2, events.count(10));

        // The store answers "unpaid": the order stays unpaid and the game hears 9 (or 10).
        SDK.pay(game, Pay.params("r1"));
        ActivityController<PayActivity> pay = AppTestSupport.awaitStarted(PayActivity.class, 2000);
        // Either event 9 or a third event 10, beyond the two refusals, ends the wait.
        assertTrue(AppTestSupport.pumpUntil(() -> events.has(9) || events.count(10) > 2, 10000));
        assertTrue(pay.get().isFinishing());
        // The placed order must carry the region set above and the fields from Pay.params.
        Map<String, Object> placed = AppTestSupport.server().lastRequest("/order/place");
        assertEquals("KR", placed.get("region"));
        assertEquals("GAME-1", placed.get("tradeSN"));
        assertEquals("r1", placed.get("roleId"));
        assertEquals("s1", placed.get("serverId"));
        assertEquals(ModuleManager.getInstance().getUserInfoModel().getToken(), placed.get("token"));

        // Back while the order is still being placed cancels it, and the late answer is dropped.
        int cancels = events.count(9);
        int fails = events.count(10);
        // Port 0 picks a free port; this socket accepts the order connection but never answers, so
        // the request is still open when back is pressed.
        try (ServerSocket slow = new ServerSocket(0)) {
            ConfigWrapper.getInstance().setApiUrl("http://127.0.0.1:" + slow.getLocalPort());
            SDK.pay(game, Pay.params("r1"));
            pay = AppTestSupport.awaitStarted(PayActivity.class, 2000);
            // accept blocks until the SDK's order request connects, so back is pressed only after
            // the request has started.
            Socket order = slow.accept();
            pay.get().onBackPressed();
            // Closing the connection ends the hanging request with a failure, which must not reach
            // the game as a new event 10.
            order.close();
        }
        // Points the SDK back at the test server for the remaining phases.
        ConfigWrapper.getInstance().setApiUrl("http://127.0.0.1:" + AppTestSupport.server().getPort());
        assertFalse(AppTestSupport.pumpUntil(() -> events.count(10) > fails, 3000));
        // The back press adds exactly one event 9.
        assertEquals(cancels + 1, events.count(9));

        // The next pay opens again, and this time the store takes the money.
        BillingClient.addTestPurchase("gem_60", "tok-paid");
        SDK.pay(game, Pay.params("r1"));
        pay = AppTestSupport.awaitStarted(PayActivity.class, 2000);
        assertTrue(AppTestSupport.pumpUntil(() -> events.has(8), 10000));
        List<Map<String, Object>> orders = AppTestSupport.server().orders();
        Map<String, Object> order = orders.get(orders.size() - 1);
        // The order ID in event 8's PaymentResponse is the order_sn of the latest order on the
        // server.
        assertEquals(order.get("order_sn"), ((PaymentResponse) events.args(8)[0]).getOrderID());
        assertEquals(true, order.get("paid"));
        assertEquals("tok-paid", order.get("purchase"));
        // After the server verified tok-paid, the purchase was consumed.
        assertFalse(BillingClient.isOwned("tok-paid"));
        assertTrue(pay.get().isFinishing());

        // A store purchase the server refuses (its token is used already) fails, and the loading
        // dialog goes with the page.
        BillingClient.addTestPurchase("gem_60", "tok-paid");
        SDK.pay(game, Pay.params("r1"));
        pay = AppTestSupport.awaitStarted(PayActivity.class, 2000);
        // The back-press phase added no event 10, so the refused token must bring the count to
        // exactly fails + 1.
        assertTrue(AppTestSupport.pumpUntil(() -> events.count(10) == fails + 1, 10000));
        pay.pause().stop().destroy();
        // Destroying the page must also close its progress dialog.
        assertFalse(pay.get().mProgress.isShowing());
    }
}
