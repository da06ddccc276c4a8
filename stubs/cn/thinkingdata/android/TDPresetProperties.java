package cn.thinkingdata.android;

/**
 * Stand-in for ThinkingData's TDPresetProperties: facts about the device and app read when
 * ThinkingAnalyticsSDK.getPresetProperties is called (device id, app version name, network type).
 */
public class TDPresetProperties {

    /**
     * Only three of the preset fields the real class carries.
     */
    public final String deviceId;
    public final String appVersion;
    public final String networkType;

    TDPresetProperties(String deviceId, String appVersion, String networkType) {
        this.deviceId = deviceId;
        this.appVersion = appVersion;
        this.networkType = networkType;
    }
}
