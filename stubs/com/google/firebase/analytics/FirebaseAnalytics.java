package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Firebase Analytics (Firebase cannot be had in this build). Nothing is sent: each
 * logEvent is kept in memory, in order, where a test can read it:
 *   FirebaseAnalytics.getLoggedEvents()   -> List<LoggedEvent> (name, a copy of the params Bundle)
 *   FirebaseAnalytics.clearLoggedEvents()
 */
public final class FirebaseAnalytics {

    /** One recorded logEvent call. */
    public static final class LoggedEvent {
        public final String name;
        public final Bundle params;

        LoggedEvent(String name, Bundle params) {
            this.name = name;
            this.params = params;
        }

        @Override
        public String toString() {
            return name + " " + params;
        }
    }

    private static final FirebaseAnalytics sInstance = new FirebaseAnalytics();
    private static final List<LoggedEvent> sEvents = new ArrayList<>();

    private FirebaseAnalytics() {
    }

    public static FirebaseAnalytics getInstance(Context context) {
        return sInstance;
    }

    public void logEvent(String name, Bundle params) {
        synchronized (sEvents) {
            // Any name and parameters are kept as given; the real logEvent validates event names
            // and parameters against Firebase's limits.
            sEvents.add(new LoggedEvent(name, params == null ? new Bundle() : new Bundle(params)));
        }
    }

    public static List<LoggedEvent> getLoggedEvents() {
        synchronized (sEvents) {
            return Collections.unmodifiableList(new ArrayList<>(sEvents));
        }
    }

    public static void clearLoggedEvents() {
        synchronized (sEvents) {
            sEvents.clear();
        }
    }
}
