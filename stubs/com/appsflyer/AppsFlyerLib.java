package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.attribution.AppsFlyerRequestListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for AppsFlyer's AppsFlyerLib (the attribution SDK and its service cannot be had here).
 * Nothing is sent. start(context) with a dev key given to init marks the SDK started and tells the
 * conversion listener an organic install (af_status "Organic", is_first_launch true only on the
 * first start ever, kept in the app's SharedPreferences); without a dev key it tells
 * onConversionDataFail. logEvent keeps every call and answers its listener: onSuccess once
 * started, else onError(ERROR_NOT_STARTED, ...). All callbacks run on the main looper.
 *
 * Reading the records (test side):
 *   AppsFlyerLib.getInstance().getLoggedEvents()   -> List<LoggedEvent> (name, copy of the values)
 *   AppsFlyerLib.getInstance().clearLoggedEvents()
 *   AppsFlyerLib.getInstance().getPushToken()      -> last token given to updateServerUninstallToken
 */
public class AppsFlyerLib {

    public static final int ERROR_NOT_STARTED = 10;

    private static final String TAG = "AppsFlyerLib";
    private static final String PREFS = "appsflyer_stub";
    private static final AppsFlyerLib sInstance = new AppsFlyerLib();

    /** One recorded logEvent call. */
    public static final class LoggedEvent {
        public final String name;
        public final Map<String, Object> values;

        LoggedEvent(String name, Map<String, Object> values) {
            this.name = name;
            this.values = values;
        }

        @Override
        public String toString() {
            return name + " " + values;
        }
    }

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final List<LoggedEvent> mEvents = new ArrayList<>();
    private String mDevKey;
    private AppsFlyerConversionListener mConversionListener;
    private boolean mDebugLog;
    private boolean mStarted;
    private String mPushToken;

    private AppsFlyerLib() {
    }

    public static AppsFlyerLib getInstance() {
        return sInstance;
    }

    public synchronized AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        mDevKey = devKey;
        mConversionListener = listener;
        return this;
    }

    public synchronized void setDebugLog(boolean enabled) {
        mDebugLog = enabled;
    }

    public void start(Context context) {
        final AppsFlyerConversionListener listener;
        final Map<String, Object> conversion = new HashMap<>();
        final boolean ok;
        synchronized (this) {
            listener = mConversionListener;
            ok = !TextUtils.isEmpty(mDevKey);
            mStarted = ok;
            if (ok) {
                SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
                boolean first = !prefs.getBoolean("launched", false);
                prefs.edit().putBoolean("launched", true).apply();
                conversion.put("af_status", "Organic");
                conversion.put("is_first_launch", first);
            }
        }
        if (mDebugLog) Log.d(TAG, "start: " + (ok ? "started" : "no dev key"));
        if (listener == null) return;
        // The real SDK gets this answer from AppsFlyer's servers; here it is decided locally and
        // posted at once.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    listener.onConversionDataSuccess(conversion);
                } else {
                    listener.onConversionDataFail("AppsFlyer dev key is missing");
                }
            }
        });
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues,
                         final AppsFlyerRequestListener listener) {
        final boolean started;
        synchronized (this) {
            mEvents.add(new LoggedEvent(eventName, eventValues == null
                    ? new HashMap<String, Object>() : new HashMap<>(eventValues)));
            started = mStarted;
        }
        if (mDebugLog) Log.d(TAG, "logEvent " + eventName + " " + eventValues);
        if (listener == null) return;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (started) {
                    listener.onSuccess();
                } else {
                    listener.onError(ERROR_NOT_STARTED, "AppsFlyer is not started");
                }
            }
        });
    }

    public synchronized List<LoggedEvent> getLoggedEvents() {
        return Collections.unmodifiableList(new ArrayList<>(mEvents));
    }

    public synchronized void clearLoggedEvents() {
        mEvents.clear();
    }

    /** Keeps the device's push token, used by AppsFlyer for uninstall measurement. */
    public synchronized void updateServerUninstallToken(Context context, String token) {
        // The token is only kept for getPushToken; the real SDK passes it on to AppsFlyer.
        mPushToken = token;
    }

    public synchronized String getPushToken() {
        return mPushToken;
    }
}
