/*
 * Wraps the ThinkingData analytics SDK as a lazily created singleton. init reads the app id and
 * server URL from ConfigWrapper, picks DEBUG or NORMAL mode from its debugging flag, creates the
 * shared SDK instance and turns on automatic tracking of install, start, end, screen, click and
 * crash events. The event methods check that instance first: before init it is null, so they log
 * an error and return without tracking.
 */
package com.sdk.game.helper;

import android.content.Context;
import android.util.Log;

import cn.thinkingdata.android.TDConfig;
import cn.thinkingdata.android.TDFirstEvent;
import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import com.sdk.game.sdk.config.ConfigWrapper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class TaManager {
    private static final String TAG = TaManager.class.getSimpleName();
    /**
     * Keeps the Context given to init; the shown methods do not read it again.
     */
    private Context activity;

    public static TaManager getInstance() {
        return TaManagerHolder.instance_;
    }

    /**
     * Stays null until init runs; getClient returns it as is, so callers may get null.
     */
    ThinkingAnalyticsSDK mInstance;

    private static class TaManagerHolder {

        private static final TaManager instance_ = new TaManager();
    }

    public ThinkingAnalyticsSDK getClient() {
        return mInstance;
    }

    /**
     * Must run before the event methods. A second call builds a new config and replaces mInstance.
     */
    public void init(final Context act) {
        activity = act;
        TDConfig config = TDConfig.getInstance(act, ConfigWrapper.getInstance().getTaAppid(),
                ConfigWrapper.getInstance().getTaUrl());
        if (ConfigWrapper.getInstance().debugging()) {
            config.setMode(TDConfig.ModeEnum.DEBUG);
            ThinkingAnalyticsSDK.enableTrackLog(true);
        } else {
            config.setMode(TDConfig.ModeEnum.NORMAL);
        }
        mInstance = ThinkingAnalyticsSDK.sharedInstance(config);
        mInstance.enableThirdPartySharing(1);

        List<ThinkingAnalyticsSDK.AutoTrackEventType> eventTypeList = new ArrayList<ThinkingAnalyticsSDK.AutoTrackEventType>();
        eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_INSTALL);
        eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_START);
        eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_END);
        eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_VIEW_SCREEN);
        eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_CLICK);
        eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_CRASH);
        mInstance.enableAutoTrack(eventTypeList);
    }


    /*
    激活
     */
    public void first(String advertiseid) {
        if (null == mInstance) {
            Log.e("aaa", "ta first 挂了。。。");
            return;
        }
        try {
            // The activation time is formatted with the device's default time zone and locale, for
            // example "2024-01-31 08:05:09" style.
            final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            final JSONObject properties = new JSONObject();
            properties.put("device_activate_time", sdf.format(new Date(System.currentTimeMillis())));
            TDFirstEvent event = new TDFirstEvent("device_activiate", properties);
            // The advertiseid argument becomes the first-check id of the TDFirstEvent.
            event.setFirstCheckId(advertiseid);
            event.setEventTime(new Date());
            mInstance.track(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after the try, so "success" is printed whether or not tracking threw.
        Log.e("aaa", "ta first success");
    }

    /*
    注册
     */
    public void register(String openid) {
        if (null == mInstance) {
            Log.e("aaa", "ta register 挂了。。。");
            return;
        }
        try {
            // The event is tracked with an empty properties object.
            JSONObject properties = new JSONObject();
            mInstance.track("openid_register" , properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("aaa", "ta register success");
    }

    /**
     * 充值完成
     */
    public void rechargeSuccess(String orderid, String type, double pay_amount, String commodity_name,int isGoogle) {
        if (null == mInstance) {
            Log.e("aaa", "ta rechargeSuccess 挂了。。。");
            return;
        }
        try {
            JSONObject properties = new JSONObject();
            properties.put("order_id", orderid);
            properties.put("pay_type", type);
            properties.put("pay_amout", pay_amount);
            properties.put("pay_reason", commodity_name);
            // Any isGoogle value other than 1 records an empty pay_method.
            properties.put("pay_method", isGoogle==1?"google":"");
            mInstance.track("recharge_success", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("aaa", "ta register success");
    }
}
