/*
 * Walks the floating menu through its whole life in one test. The menu is refused before login and
 * shown after a guest login. It is then opened and folded, each item is tapped, and it is closed
 * and brought back by a shake. Config flags reshape it, and the game's onDestroy takes it down.
 * The menu is reached through FloatButtonUtil's static mFloatMenu and the row's private lists,
 * read by reflection, so every step shares that one menu instance. Taps aim at item rectangles
 * that the row computes only while drawing, which is why open measures, lays out and draws the row
 * before any tap.
 */
package com.sdk.game.sdk.floater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.sdk.game.SDK;
import com.sdk.game.sdk.config.ConfigWrapper;
import com.sdk.game.sdk.manager.ModuleManager;
import com.sdk.game.sdk.ui.FloaterActivity;
import com.sdk.game.sdk.ui.RechargeHelperActivity;
import com.sdk.game.sdk.ui.account.AccountActivity;
import com.sdk.game.util.DynamicResource;
import com.veldevel.global.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FloatMenuTest {

    @Test
    public void menuOpensRechargeAndCustomerPagesClosesAndComesBackOnShake() throws Exception {
        AppTestSupport.Events events = AppTestSupport.events();
        Activity game = AppTestSupport.launch().get();
        assertTrue(AppTestSupport.pumpUntil(() -> events.has(1), 15000));
        // an accelerometer for the shake listener the first show registers
        ShadowSensorManager sensors = shadowOf((SensorManager) game.getSystemService(Activity.SENSOR_SERVICE));
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(accelerometer);

        SDK.showAssistor(game);
        // Before login the menu is refused with event 7, whose first argument is the not-login
        // string.
        assertEquals(DynamicResource.getString(game, "xmsdk_not_login"), events.args(7)[0]);
        assertFalse(FloatButtonUtil.isVisible());

        // Uses the account screen that init opened at launch, so it must run before anything else
        // consumes that started activity.
        guestLogin(events);
        SDK.showAssistor(game);
        assertTrue(FloatButtonUtil.isVisible());
        String pages = "http://127.0.0.1:" + AppTestSupport.server().getPort() + "/pages/10001/";
        // The logged-in guest's token is part of the recharge URL checked below.
        String token = ModuleManager.getInstance().getUserInfoModel().getToken();
        assertFalse(token.isEmpty());

        FloatMenuView row = open();
        // Titles come from the row's private item list in display order. Index 0 is Top up, 1 is
        // Service and 2 is Close, matching the tap indexes used later.
        assertEquals(Arrays.asList("Top up", "Service", "Close"), titles(row));
        // lifting a finger anywhere on the game folds the row; the logo stays
        game.getWindow().getCallback().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        // The row is only set to GONE, and the next open shows the same row again.
        assertEquals(View.GONE, row.getVisibility());
        assertTrue(FloatButtonUtil.isVisible());
        row = open();
        // Tapping Top up folds the row and starts the recharge screen.
        tap(row, 0);
        assertEquals(View.GONE, row.getVisibility());
        Activity recharge = AppTestSupport.nextStarted(RechargeHelperActivity.class);
        assertNotNull(recharge);
        // With a token such as abc, the expected URL reads pages +
        // "recharge?token=abc&app_id=10001".
        assertEquals(pages + "recharge?token=" + token + "&app_id=10001", loadedUrl(recharge));
        rechargePageKeepsTheTokenOnItsOwnSite(recharge, pages);

        // Service starts FloaterActivity on the customer page, with the customer string as its
        // title.
        tap(open(), 1);
        Activity customer = AppTestSupport.nextStarted(FloaterActivity.class);
        assertNotNull(customer);
        assertEquals(pages + "customer", loadedUrl(customer));
        assertEquals(DynamicResource.getString(game, "xmsdk_customer_title"),
                ((TextView) customer.findViewById(DynamicResource.id(customer, "tvTitle"))).getText().toString());

        // Close hides the logo as well as the row, and a toast tells the player that a shake
        // brings it back.
        tap(open(), 2);
        assertFalse(FloatButtonUtil.isVisible());
        TextView hint = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
        assertEquals(DynamicResource.getString(game, "xmsdk_shake_show"), hint.getText().toString());

        // only a shake past 25 m/s² on some axis brings it back
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{20f, 5f, 9.8f}).build());
        shadowOf(Looper.getMainLooper()).idle();
        // In {20, 5, 9.8} no axis exceeds 25, so the logo stays hidden.
        assertFalse(FloatButtonUtil.isVisible());
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{3f, 30f, 9.8f}).build());
        shadowOf(Looper.getMainLooper()).idle();
        // In {3, 30, 9.8} the y axis is 30, above 25, so the logo returns.
        assertTrue(FloatButtonUtil.isVisible());

        SDK.hideAssistor(game);
        assertFalse(FloatButtonUtil.isVisible());

        // without the recharge flag the row holds customer and close only
        ConfigWrapper.getInstance().setFloatRec(false);
        // The flag takes effect on the next show, so hiding and showing again rebuilds the row
        // without Top up.
        SDK.showAssistor(game);
        assertEquals(Arrays.asList("Service", "Close"), titles(open()));
        SDK.hideAssistor(game);

        // the init response can switch the menu off
        ConfigWrapper.getInstance().setFloat(false);
        SDK.showAssistor(game);
        // With the float flag off, showAssistor shows no logo at all.
        assertFalse(FloatButtonUtil.isVisible());

        // the game's onDestroy, handed on, takes the menu down and stops listening for shakes
        ConfigWrapper.getInstance().setFloat(true);
        SDK.showAssistor(game);
        SDK.onDestroy(game);
        assertFalse(FloatButtonUtil.isVisible());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the last shake's pause is over
        // This shake passes 25 on the y axis and still must not bring the logo back. The
        // two-second idle first rules out the earlier shake's pause as the reason it stays hidden.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{3f, 30f, 9.8f}).build());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(FloatButtonUtil.isVisible());
    }

    /**
     * Only the recharge site's pages load beside the bridge that hands out the token: links to
     * other sites and app links go out (an app link to no particular screen), and an untrusted
     * certificate stops the page.
     */
    private static void rechargePageKeepsTheTokenOnItsOwnSite(Activity recharge, String pages) {
        ViewGroup content = recharge.findViewById(DynamicResource.id(recharge, "flContent"));
        WebView web = (WebView) content.getChildAt(0);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // A link under the recharge pages loads in the same web view.
        client.shouldOverrideUrlLoading(web, pages + "recharge/next");
        assertEquals(pages + "recharge/next", shadowOf(web).getLastLoadedUrl());
        // A link to another host is not loaded in place. The last loaded URL stays the same, and
        // the link is handed to a started activity instead.
        client.shouldOverrideUrlLoading(web, "https://elsewhere.example/page");
        assertEquals(pages + "recharge/next", shadowOf(web).getLastLoadedUrl());
        assertEquals("https://elsewhere.example/page", shadowOf(recharge).getNextStartedActivity().getDataString());
        client.shouldOverrideUrlLoading(web, "intent://pay#Intent;scheme=game;component="
                + recharge.getPackageName() + "/com.sdk.game.sdk.ui.pay.PayActivity;end");
        Intent appLink = shadowOf(recharge).getNextStartedActivity();
        assertNull(appLink.getComponent());
        assertTrue(appLink.hasCategory(Intent.CATEGORY_BROWSABLE));

        // A one-element array lets the anonymous handler record the call, because inner classes
        // can only capture effectively final locals.
        boolean[] proceeded = {false};
        client.onReceivedSslError(web, new SslErrorHandler() {
            @Override
            public void proceed() {
                proceeded[0] = true;
            }

            @Override
            public void cancel() {
            }
        }, null);
        // Both buttons of the warning dialog are clicked and the looper is run. proceed has still
        // never been called, so neither choice lets the page go on.
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        for (int button : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
            warning.getButton(button).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(proceeded[0]);
    }

    /** First launch: the login page creates a guest and offers to bind it; continue plays as the guest. */
    private static void guestLogin(AppTestSupport.Events events) {
        Activity account = AppTestSupport.nextStarted(AccountActivity.class);
        assertNotNull(account);
        AppTestSupport.awaitBindPage(account);
        AppTestSupport.continueAsGuest(account, events);
    }

    /** Taps the floating logo and returns the row of items it opens. */
    private static FloatMenuView open() {
        // open reads the static menu afresh each time, so it always works on the current instance.
        FloatLogoMenu menu = FloatButtonUtil.mFloatMenu;
        menu.mLogoView.performClick();
        assertEquals(View.VISIBLE, menu.mMenuView.getVisibility());
        FloatMenuView row = menu.mMenuView;
        // Measured with UNSPECIFIED and laid out by hand at its natural size, so that drawing
        // produces real item bounds.
        row.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        row.layout(0, 0, row.getMeasuredWidth(), row.getMeasuredHeight());
        // hit areas are laid down as the row draws
        row.draw(new Canvas(Bitmap.createBitmap(row.getMeasuredWidth(), row.getMeasuredHeight(), Bitmap.Config.ARGB_8888)));
        return row;
    }

    @SuppressWarnings("unchecked")
    private static void tap(FloatMenuView row, int index) throws Exception {
        // Reads the item rectangles by reflection and sends a single ACTION_DOWN at the center of
        // one item. The row must therefore act on the down event alone.
        RectF r = ((List<RectF>) field(row, "mItemRectList")).get(index);
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0));
        // Idling runs the work the tap posted, such as starting the next screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    private static List<String> titles(FloatMenuView row) throws Exception {
        List<String> titles = new ArrayList<>();
        for (FloatItem item : (List<FloatItem>) field(row, "mItemList")) {
            titles.add(item.getTitle());
        }
        return titles;
    }

    /**
     * getDeclaredField finds only fields declared by the runtime class itself, not inherited ones.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /**
     * Every SDK page here keeps its web view as the first child of flContent. Returns the URL that
     * view was last asked to load.
     */
    private static String loadedUrl(Activity page) {
        ViewGroup content = page.findViewById(DynamicResource.id(page, "flContent"));
        return shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl();
    }
}
