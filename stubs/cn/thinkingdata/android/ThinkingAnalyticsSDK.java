package cn.thinkingdata.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for ThinkingData's ThinkingAnalyticsSDK (the analytics SDK and its server cannot be had
 * here). Nothing is sent: every call is kept in memory where a test can read it.
 *
 * Reading the records (on the instance, e.g. TaManager.getInstance().getClient()):
 *   getTrackedEvents()   every track call in order, as TrackedEvent (name, properties as given,
 *                        firstCheckId for a TDFirstEvent else null, time)
 *   getUserProperties()  the user profile: user_set overwrites keys, user_setOnce sets only keys
 *                        not set before
 *   getSuperProperties() the super properties: setSuperProperties merges keys in
 *   getAutoTrackEventTypes(), isThirdPartySharingEnabled() what init switched on
 * getDistinctId is the device's ANDROID_ID, or when the device has none a UUID made once and kept
 * in the app's SharedPreferences; getPresetProperties reads the device and app at each call.
 */
public class ThinkingAnalyticsSDK {

    private static final String TAG = "ThinkingAnalyticsSDK";
    private static final String PREFS = "thinkingdata_stub";
    private static final Map<String, ThinkingAnalyticsSDK> sInstances = new HashMap<>();
    private static boolean sTrackLog;

    /** Kinds of events the SDK would track by itself. */
    public enum AutoTrackEventType {
        APP_INSTALL,
        APP_START,
        APP_END,
        APP_VIEW_SCREEN,
        APP_CLICK,
        APP_CRASH
    }

    /** One recorded track call. */
    public static final class TrackedEvent {
        public final String name;
        public final JSONObject properties;
        public final String firstCheckId;
        public final Date time;

        TrackedEvent(String name, JSONObject properties, String firstCheckId, Date time) {
            this.name = name;
            this.properties = properties;
            this.firstCheckId = firstCheckId;
            this.time = time;
        }

        @Override
        public String toString() {
            return name + " " + properties;
        }
    }

    private final TDConfig mConfig;
    private final List<TrackedEvent> mTracked = new ArrayList<>();
    private final JSONObject mUserProperties = new JSONObject();
    private final JSONObject mSuperProperties = new JSONObject();
    private final List<AutoTrackEventType> mAutoTrack = new ArrayList<>();
    private int mThirdPartySharing;

    private ThinkingAnalyticsSDK(TDConfig config) {
        mConfig = config;
    }

    public static synchronized ThinkingAnalyticsSDK sharedInstance(TDConfig config) {
        ThinkingAnalyticsSDK instance = sInstances.get(config.mAppId);
        if (instance == null) {
            instance = new ThinkingAnalyticsSDK(config);
            sInstances.put(config.mAppId, instance);
        }
        return instance;
    }

    public static void enableTrackLog(boolean enable) {
        sTrackLog = enable;
    }

    public synchronized void enableThirdPartySharing(int types) {
        // The value is only stored, and only whether it is nonzero is reported; unlike
        // ThinkingData, no third-party SDK is contacted.
        mThirdPartySharing = types;
    }

    public synchronized boolean isThirdPartySharingEnabled() {
        return mThirdPartySharing != 0;
    }

    public synchronized void enableAutoTrack(List<AutoTrackEventType> eventTypes) {
        // Types are only listed, without duplicates; unlike ThinkingData, the stub never tracks
        // install, start, end or any other event by itself.
        for (AutoTrackEventType type : eventTypes) {
            if (!mAutoTrack.contains(type)) mAutoTrack.add(type);
        }
    }

    public synchronized List<AutoTrackEventType> getAutoTrackEventTypes() {
        return new ArrayList<>(mAutoTrack);
    }

    public void track(String eventName, JSONObject properties) {
        // Super properties are not added to the recorded properties here, while ThinkingData
        // attaches them to every tracked event.
        record(new TrackedEvent(eventName, copy(properties), null, new Date()));
    }

    public void track(TDFirstEvent event) {
        record(new TrackedEvent(event.mEventName, copy(event.mProperties), event.mFirstCheckId,
                event.mEventTime != null ? event.mEventTime : new Date()));
    }

    private synchronized void record(TrackedEvent event) {
        mTracked.add(event);
        if (sTrackLog || mConfig.getMode() == TDConfig.ModeEnum.DEBUG) {
            Log.i(TAG, "track " + mConfig.mAppId + ": " + event);
        }
    }

    public synchronized List<TrackedEvent> getTrackedEvents() {
        return Collections.unmodifiableList(new ArrayList<>(mTracked));
    }

    public synchronized void user_set(JSONObject properties) {
        merge(mUserProperties, properties, true);
        if (sTrackLog) Log.i(TAG, "user_set: " + properties);
    }

    public synchronized void user_setOnce(JSONObject properties) {
        merge(mUserProperties, properties, false);
        if (sTrackLog) Log.i(TAG, "user_setOnce: " + properties);
    }

    public synchronized JSONObject getUserProperties() {
        return copy(mUserProperties);
    }

    public synchronized void setSuperProperties(JSONObject properties) {
        merge(mSuperProperties, properties, true);
    }

    public synchronized JSONObject getSuperProperties() {
        return copy(mSuperProperties);
    }

    private static void merge(JSONObject target, JSONObject source, boolean overwrite) {
        if (source == null) return;
        try {
            Iterator<String> keys = source.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (overwrite || !target.has(key)) target.put(key, source.get(key));
            }
        } catch (JSONException e) {
            Log.w(TAG, "merge", e);
        }
    }

    private static JSONObject copy(JSONObject source) {
        JSONObject copy = new JSONObject();
        merge(copy, source, true);
        return copy;
    }

    public String getDistinctId() {
        return deviceId(mConfig.mContext);
    }

    public TDPresetProperties getPresetProperties() {
        Context context = mConfig.mContext;
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, "no package info", e);
        }
        return new TDPresetProperties(deviceId(context), version, networkType(context));
    }

    private static synchronized String deviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(androidId)) return androidId;
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("device_id", id).apply();
        }
        return id;
    }

    @SuppressWarnings("deprecation")
    private static String networkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) return "NULL";
        if (info.getType() == ConnectivityManager.TYPE_WIFI) return "WIFI";
        // A mobile connection is reported as "MOBILE" here, where ThinkingData names its
        // generation, such as 4G.
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) return "MOBILE";
        return info.getTypeName();
    }
}
