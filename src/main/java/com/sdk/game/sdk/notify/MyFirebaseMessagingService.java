/*
 * Receives Firebase Cloud Messaging callbacks. It logs each incoming message's sender, ID, send
 * time, data, recipient and notification, and logs deleted-message events. It also forwards every
 * newly issued registration token to AppsFlyer's uninstall tracking and to the ConfigWrapper
 * singleton.
 */
package com.sdk.game.sdk.notify;

import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.sdk.game.sdk.config.ConfigWrapper;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {
            // String concatenation prints any null part, such as a missing recipient or
            // notification, as "null".
            Log.e("aaa","onMessageReceived: " + remoteMessage.toString() +
                    "来自："+remoteMessage.getFrom() +
                    "消息的id:"+remoteMessage.getMessageId() +
                    "消息的发送时间："+remoteMessage.getSentTime() +
                    "消息的内容："+remoteMessage.getData() +
                    "消息发送给：" +remoteMessage.getTo() +
                    "消息的通知"+remoteMessage.getNotification());

        } catch (Exception e) {
        }

        if (remoteMessage.getData().containsKey("af-uinstall-tracking")) {
        }

    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
        Log.i("ceshi","你删除了消息哦");
    }

    @Override
    public void onNewToken(String token) {
        // Hand the new token to the AppsFlyer SDK and to the login requests
        AppsFlyerLib.getInstance().updateServerUninstallToken(getApplicationContext(), token);
        // Kept on the ConfigWrapper singleton, so code reading it there sees a token only after
        // this callback has run at least once.
        ConfigWrapper.getInstance().setFirebaseToken(token);
    }
}
