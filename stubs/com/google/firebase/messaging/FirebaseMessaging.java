package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for Firebase Cloud Messaging's FirebaseMessaging (Firebase cannot be had in this build).
 * getToken gives this install's registration token (made once per process); subscribeToTopic
 * keeps the topic (read back with getSubscribedTopics). Both Tasks complete at once and call
 * their listeners on the main looper.
 */
public final class FirebaseMessaging {

    private static final FirebaseMessaging sInstance = new FirebaseMessaging();

    private final List<String> mTopics = new ArrayList<>();
    private String mToken;
    private boolean mAutoInitEnabled;

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return sInstance;
    }

    public synchronized Task<String> getToken() {
        if (mToken == null) {
            // A new token in each process; the real SDK stores its token, so it survives app
            // restarts.
            mToken = "fcm-" + UUID.randomUUID().toString().replace("-", "");
        }
        return Task.succeeded(mToken);
    }

    public synchronized Task<Void> subscribeToTopic(String topic) {
        if (topic == null || topic.isEmpty()) {
            return Task.failed(new IllegalArgumentException("Invalid topic name: " + topic));
        }
        if (!mTopics.contains(topic)) mTopics.add(topic);
        return Task.succeeded(null);
    }

    public synchronized List<String> getSubscribedTopics() {
        return new ArrayList<>(mTopics);
    }

    public synchronized void setAutoInitEnabled(boolean enabled) {
        mAutoInitEnabled = enabled;
    }
}
