package cn.thinkingdata.android;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for ThinkingData's TDConfig (the analytics SDK cannot be had here): the context, app id,
 * server URL and mode of one ThinkingAnalyticsSDK instance. One config per app id.
 */
public class TDConfig {

    /** NORMAL batches events; DEBUG reports each at once. The stand-in sends nothing; DEBUG logs each record. */
    public enum ModeEnum {
        NORMAL,
        DEBUG
    }

    private static final Map<String, TDConfig> sConfigs = new HashMap<>();

    final Context mContext;
    final String mAppId;
    /**
     * Kept but never read by this stub, unlike ThinkingData's SDK, which uploads events to this
     * URL.
     */
    final String mServerUrl;
    private ModeEnum mMode = ModeEnum.NORMAL;

    private TDConfig(Context context, String appId, String serverUrl) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mAppId = appId;
        mServerUrl = serverUrl;
    }

    public static synchronized TDConfig getInstance(Context context, String appId, String serverUrl) {
        TDConfig config = sConfigs.get(appId);
        if (config == null) {
            config = new TDConfig(context, appId, serverUrl);
            sConfigs.put(appId, config);
        }
        return config;
    }

    public void setMode(ModeEnum mode) {
        mMode = mode;
    }

    ModeEnum getMode() {
        return mMode;
    }
}
