package com.veldevel.global;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.sdk.game.event.BaseReceiver;
import com.sdk.game.sdk.config.ConfigWrapper;
import com.veldevel.global.server.AccountServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Starts the app as a player would, against a fresh account server stand-in on this machine, and
 * records the events the SDK publishes.
 */
public final class AppTestSupport {
    private static AccountServer sServer;

    private AppTestSupport() {}

    /** Every event published from now on, in order. */
    public static class Events extends BaseReceiver {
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

    /** Points the SDK at the stand-in server and opens the game's launcher activity. */
    public static ActivityController<MainActivity> launch() {
        ConfigWrapper.getInstance().setApiUrl("http://127.0.0.1:" + server().getPort());
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Runs the main looper, its clock moving with real time, until the condition holds. */
    public static boolean pumpUntil(BooleanSupplier condition, long timeoutMs) {
        long deadline = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            // the main looper's clock moves with real time, so delayed tasks run when due
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return condition.getAsBoolean();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return condition.getAsBoolean();
    }

    /** Builds and resumes the next started activity when it is of this class, else null. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T nextStarted(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (intent != null && (intent.getComponent() == null
                || !type.getName().equals(intent.getComponent().getClassName()))) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return intent == null ? null : Robolectric.buildActivity(type, intent).setup().get();
    }
}
