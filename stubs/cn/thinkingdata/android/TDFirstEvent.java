package cn.thinkingdata.android;

import org.json.JSONObject;

import java.util.Date;

/**
 * Stand-in for ThinkingData's TDFirstEvent: an event meant to count once per "first check id"
 * (the analytics server does the counting). Tracked through ThinkingAnalyticsSDK.track(event).
 */
public class TDFirstEvent {

    final String mEventName;
    final JSONObject mProperties;
    /**
     * Left null when never set; ThinkingData uses the device id then.
     */
    String mFirstCheckId;
    Date mEventTime;

    public TDFirstEvent(String eventName, JSONObject properties) {
        mEventName = eventName;
        mProperties = properties;
    }

    public void setFirstCheckId(String firstCheckId) {
        mFirstCheckId = firstCheckId;
    }

    public void setEventTime(Date eventTime) {
        mEventTime = eventTime;
    }
}
