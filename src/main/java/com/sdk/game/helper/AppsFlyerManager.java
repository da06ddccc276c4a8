/*
 * Starts the AppsFlyer SDK with the configured app id and sends in-app events to it, writing each
 * result to the log. init sets up and starts the library singleton. log then sends events through
 * that same singleton, using ModuleManager's parent activity as context rather than the context
 * passed to init.
 */
package com.sdk.game.helper;

import android.content.Context;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.sdk.game.sdk.config.ConfigWrapper;
import com.sdk.game.sdk.manager.ModuleManager;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyerManager {
    private static final String TAG = "AppsFlyerManager";
    

    private static class AppsFlyerManagerHolder {
        private static final AppsFlyerManager instance_ = new AppsFlyerManager();
    }

    public static AppsFlyerManager getInstance() {
        return AppsFlyerManagerHolder.instance_;
    }

    private Context activity;

    public void init(final Context activity) {
        this.activity = activity;

        // The conversion and attribution callbacks only log what they receive; nothing is stored
        // or passed on.
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {

            @Override
            public void onConversionDataSuccess(Map<String, Object> data) {
                        for (String attrName : data.keySet())
                                Log.d("xmlog_af","attribute: " + attrName + " = " + data.get(attrName));
            }

            @Override
            public void onConversionDataFail(String errorMessage) {
                      Log.d("xmlog_af","error getting conversion data: " + errorMessage);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> attributionData) {
                    for (String attrName : attributionData.keySet())  {
                                Log.d("xmlog_af","attribute: " + attrName + " = " + attributionData.get(attrName));
                                                         }
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                    Log.d("xmlog_af","error onAttributionFailure : " + errorMessage);
            }
        };

        AppsFlyerLib.getInstance().init(ConfigWrapper.getInstance().getAppsflyerAppId(), conversionListener, activity);

        // Library debug logging is switched on only in debugging mode; otherwise the library's
        // default is left unchanged.
        if(ConfigWrapper.getInstance().debugging()){
            AppsFlyerLib.getInstance().setDebugLog(ConfigWrapper.getInstance().debugging());
        }

        // start comes last, after the listener and the debug setting are in place.
        AppsFlyerLib.getInstance().start(activity);

    }

    /**
     * 统计事件
     * */
    public void log(String event){
        log(event,null);
    }

    /**
     * 统计事件及属性
     * */
    public void log(final String event, final Map<String, Object>  bundle){
        // A null map is replaced by an empty one, so events without attributes are still sent. The
        // listener logs success, or the failure message, together with the event name and its
        // attributes.
        AppsFlyerLib.getInstance().logEvent(
                ModuleManager.getParentActivity(),  // context
                event, // event name
                bundle == null ? new HashMap<String, Object>() : bundle, // parameters map (param name / value)
                new AppsFlyerRequestListener() { // Listener
                    @Override
                    public void onSuccess() {
                        Log.e("xmlog_af","name:"+event+",val->"+ (bundle == null ? "" : bundle.toString())  +" ===> success");
                    }

                    @Override
                    public void onError(int code, String message) {
                        try {
                            Log.e("xmlog_af","name:"+event+",val->"+ (bundle == null ? "" : bundle.toString())  +" ===> fail :"+message );
                        } catch (Exception e) {}
                    }
                });

    }
}
