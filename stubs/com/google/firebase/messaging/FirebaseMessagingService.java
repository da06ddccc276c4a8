package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (Firebase cannot be had in this
 * build). Nothing pushes here; a run or test delivers by starting the service with an intent:
 *   action ACTION_NEW_TOKEN, extra EXTRA_TOKEN        -> onNewToken(token)
 *   action ACTION_DELETED_MESSAGES                    -> onDeletedMessages()
 *   any other intent (extras as RemoteMessage reads) -> onMessageReceived(new RemoteMessage(extras))
 * Each start is handled on the thread that starts it, then the service stops itself.
 */
public class FirebaseMessagingService extends Service {

    public static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.stub.NEW_TOKEN";
    public static final String ACTION_DELETED_MESSAGES = "com.google.firebase.messaging.stub.DELETED_MESSAGES";
    public static final String EXTRA_TOKEN = "token";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            if (ACTION_NEW_TOKEN.equals(intent.getAction())) {
                onNewToken(intent.getStringExtra(EXTRA_TOKEN));
            } else if (ACTION_DELETED_MESSAGES.equals(intent.getAction())) {
                onDeletedMessages();
            } else {
                // Runs on the main thread, as onStartCommand does; the real service calls
                // onMessageReceived on a background thread.
                onMessageReceived(new RemoteMessage(intent.getExtras()));
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onDeletedMessages() {
    }

    public void onNewToken(String token) {
    }
}
