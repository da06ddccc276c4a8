package com.facebook.appevents;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Facebook SDK's AppEventsLogger (the SDK and its service cannot be had here).
 * Nothing is sent: each logEvent name is kept in memory, in order, where a test can read it:
 *   AppEventsLogger.getLoggedEvents()   -> List<String> of event names
 *   AppEventsLogger.clearLoggedEvents()
 */
public class AppEventsLogger {

    private static final List<String> sEvents = new ArrayList<>();

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        // The context is ignored here; the real newLogger takes the app's Facebook application id
        // from it.
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        synchronized (sEvents) {
            sEvents.add(eventName);
        }
    }

    public static List<String> getLoggedEvents() {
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
