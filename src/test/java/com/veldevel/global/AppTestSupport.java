/*
 * Helpers for Robolectric tests that drive the SDK the way a player would. launch points
 * ConfigWrapper's API URL at the shared AccountServer from server() and builds MainActivity.
 * pumpUntil then runs the main looper while other threads work. awaitStarted and nextStarted take
 * the intents Robolectric queued for started activities and build the matching one. firstLaunch
 * chains these in order (launch, then AccountActivity, then its bind page), and continueAsGuest
 * waits on an Events recorder, which keeps each handled id with its arguments.
 */
package com.veldevel.global;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.sdk.game.event.BaseReceiver;
import com.sdk.game.sdk.config.ConfigWrapper;
import com.sdk.game.sdk.ui.account.AccountActivity;
import com.sdk.game.util.DynamicResource;
import com.veldevel.global.server.AccountServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Starts the app as a player would, against a fresh account server stand-in on this machine, and
 * records the events the SDK publishes.
 */
public final class AppTestSupport {
    /**
     * Created by the first server() call and never stopped or replaced here, so all tests in one
     * JVM share one server and whatever state it keeps.
     */
    private static AccountServer sServer;

    private AppTestSupport() {}

    /** Every event published from now on, in order. */
    public static class Events extends BaseReceiver {
        /**
         * ids and args are parallel: the same index holds one event's id and its arguments, so
         * both are changed only together under the object's lock.
         */
        public final List<Integer> ids = new ArrayList<>();
        public final List<Object[]> args = new ArrayList<>();

        @Override
        public synchronized void handle(int what, Object... arguments) {
            ids.add(what);
            args.add(arguments);
        }

        public synchronized boolean has(int id) {
            return ids.contains(id);
        }

        public synchronized int count(int id) {
            int n = 0;
            for (int i : ids) if (i == id) n++;
            return n;
        }

        /** The arguments of the last event with this id, or null. */
        public synchronized Object[] args(int id) {
            // lastIndexOf makes this the most recent match: after events 4, 7, 4 it returns the
            // arguments of the second 4.
            int i = ids.lastIndexOf(id);
            return i < 0 ? null : args.get(i);
        }

        public synchronized void clear() {
            ids.clear();
            args.clear();
        }
    }

    public static Events events() {
        return new Events();
    }

    public static AccountServer server() {
        if (sServer == null) {
            sServer = AccountServer.start(0);
        }
        return sServer;
    }

    /** A port on this machine where nobody answers. */
    public static int freePort() throws IOException {
        // Port 0 lets the system choose a free port; the socket is closed on return, so nothing
        // listens there afterwards.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /** Points the SDK at the stand-in server and opens the game's launcher activity. */
    public static ActivityController<MainActivity> launch() {
        // Set before setup() runs the activity's create, start and resume, so whatever those steps
        // read from ConfigWrapper already sees the local server.
        ConfigWrapper.getInstance().setApiUrl("http://127.0.0.1:" + server().getPort());
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Runs the main looper, its clock moving with real time, until the condition holds. */
    public static boolean pumpUntil(BooleanSupplier condition, long timeoutMs) {
        // The condition is tested before each round. With a timeout of 0 the loop never runs and
        // only the final idle happens, which is how click runs just the work already posted.
        long deadline = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            // the main looper's clock moves with real time, so delayed tasks run when due
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                // The real sleep lets other threads progress between rounds, so each 10 ms looper
                // step roughly tracks wall time.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Catching the exception clears the thread's interrupt status, and it is not set
                // again here.
                return condition.getAsBoolean();
            }
        }
        // One last idle runs whatever became due after the final check, whether the loop ended by
        // success or by deadline.
        shadowOf(Looper.getMainLooper()).idle();
        return condition.getAsBoolean();
    }

    /** Builds and resumes the next started activity when it is of this class, else null. */
    public static <T extends Activity> T nextStarted(Class<T> type) {
        Intent intent = nextIntent(type);
        // Intents for other classes queued before the match are consumed and lost.
        return intent == null ? null : Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Waits for the SDK to start an activity of this class (others started meanwhile are dropped)
     * and builds it; fails the test when none starts in time.
     */
    public static <T extends Activity> ActivityController<T> awaitStarted(Class<T> type, long ms) {
        // One-element array because the lambda cannot assign a local; once found[0] is set, the
        // short-circuit stops further polling, so no later intent is consumed.
        Intent[] found = new Intent[1];
        assertTrue(type.getSimpleName(),
                pumpUntil(() -> found[0] != null || (found[0] = nextIntent(type)) != null, ms));
        return Robolectric.buildActivity(type, found[0]).setup();
    }

    /** The next started intent for this activity class, dropping the others before it; null if none. */
    private static Intent nextIntent(Class<? extends Activity> type) {
        // getNextStartedActivity removes each intent from the queue, so mismatches, including
        // intents with no component, are discarded for good.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (intent != null && (intent.getComponent() == null
                || !type.getName().equals(intent.getComponent().getClassName()))) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return intent;
    }

    /** First launch: the SDK makes a guest and shows its bind page (not logged in yet). */
    public static ActivityController<AccountActivity> firstLaunch() {
        launch();
        // Waits up to 15 s for AccountActivity to be started, then up to 10 s more for its bind
        // page.
        ActivityController<AccountActivity> c = awaitStarted(AccountActivity.class, 15000);
        awaitBindPage(c.get());
        return c;
    }

    /** Waits until the login screen shows the new guest's name and the bind page's "continue". */
    public static void awaitBindPage(Activity page) {
        assertTrue("bind page", pumpUntil(() -> {
            TextView name = (TextView) view(page, "userNmae");
            View bind = view(page, "bind");
            // isShown also requires every ancestor to be visible; a name with no text yet keeps
            // the wait going.
            return name != null && name.getText().length() > 0 && bind != null && bind.isShown();
        }, 10000));
    }

    /** "Continue" on the bind page: the new guest plays on (event 4). */
    public static void continueAsGuest(Activity page, Events events) {
        click(page, "bind");
        assertTrue("logged in", pumpUntil(() -> events.has(4), 10000));
    }

    /** The view with this resource name in the activity, or null. */
    public static View view(Activity a, String id) {
        return a.findViewById(DynamicResource.id(a, id));
    }

    /** The view with this resource name in the dialog, or null. */
    public static View view(Dialog d, String id) {
        return d.findViewById(DynamicResource.id(d.getContext(), id));
    }

    /** Clicks the view with this resource name, which must exist, and runs what the click posted. */
    public static void click(Activity a, String id) {
        click(view(a, id), id);
    }

    /** The same in a dialog. */
    public static void click(Dialog d, String id) {
        click(view(d, id), id);
    }

    private static void click(View v, String id) {
        // The resource name is the assertion message, so a missing view fails the test with its
        // name.
        assertNotNull(id, v);
        v.performClick();
        pumpUntil(() -> false, 0);
    }
}
