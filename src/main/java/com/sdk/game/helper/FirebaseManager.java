/*
 * Connects the app to Firebase Messaging and Analytics when the config enables Firebase; with it
 * disabled, init and log do nothing. init stores the messaging token in ConfigWrapper, subscribes
 * to a topic named after the package and turns on auto-init. log records analytics events.
 */
package com.sdk.game.helper;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.sdk.game.sdk.config.ConfigWrapper;

public class FirebaseManager {
    private static final String TAG = "FirebaseManager";

    private static class FirebaseManagerHolder {
        private static final FirebaseManager instance_ = new FirebaseManager();
    }

    public static FirebaseManager getInstance() {
        return FirebaseManagerHolder.instance_;
    }

    private boolean open() {
        return ConfigWrapper.getInstance().hasFirebase() ;
    }

    public void init(final Context activity) {
        if(!open())return;

        // The token arrives asynchronously and is stored only when the task succeeds; a failure
        // leaves the stored token unchanged.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        if (task.isSuccessful()) {
                            ConfigWrapper.getInstance().setFirebaseToken(task.getResult());
                        }
                    }
                });

        //订阅主题
        FirebaseMessaging.getInstance().subscribeToTopic(activity.getPackageName())
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        // The topic name is the package name, so every install of the same app
                        // joins the same topic; the outcome is only logged.
                        if (!task.isSuccessful()) {
                            Log.e("aaa","订阅失败->"+activity.getPackageName());
                        }else{
                            Log.e("aaa","订阅成功->"+activity.getPackageName());
                        }
                    }
                });

        FirebaseMessaging.getInstance().setAutoInitEnabled(true);

    }

    /**
     * 统计事件
     * */
    public void log(Activity context, String event){
        log(context,event,null);
    }

    /**
     * 统计事件及属性
     * */
    public void log(Activity context, String event, Bundle bundle){
        if(!open())return;
        // A null bundle becomes an empty one, so the event is recorded without parameters; the
        // event is also echoed to the log.
        FirebaseAnalytics.getInstance(context).logEvent(event,bundle == null ? new Bundle() : bundle);

        try {
            Log.e("xmlog_firebase","name:"+event+",val->"+ (bundle == null ? "" : bundle.toString()));
        } catch (Exception e) {}

    }

}
