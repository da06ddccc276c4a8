/*
 * Holds a copy of the given extras (an empty bundle for null) and builds the data map once in the
 * constructor; getData hands out that same map. The stub reads these plain extra names, which may
 * not be the keys the real library reads.
 */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Firebase Cloud Messaging's RemoteMessage: one push message. Built from the extras
 * of the intent handed to FirebaseMessagingService: "from", "to", "message_id", "sent_time"
 * (long), "notification_title" / "notification_body" (a Notification when either is there); every
 * other String extra is a data entry.
 */
public class RemoteMessage {

    public static final String EXTRA_FROM = "from";
    public static final String EXTRA_TO = "to";
    public static final String EXTRA_MESSAGE_ID = "message_id";
    public static final String EXTRA_SENT_TIME = "sent_time";
    public static final String EXTRA_NOTIFICATION_TITLE = "notification_title";
    public static final String EXTRA_NOTIFICATION_BODY = "notification_body";

    /** The display part of a message. */
    public static class Notification {
        private final String mTitle;
        private final String mBody;

        Notification(String title, String body) {
            mTitle = title;
            mBody = body;
        }

        public String getTitle() {
            return mTitle;
        }

        public String getBody() {
            return mBody;
        }

        @Override
        public String toString() {
            return "Notification{title=" + mTitle + ", body=" + mBody + "}";
        }
    }

    private final Bundle mExtras;
    private final Map<String, String> mData = new HashMap<>();

    public RemoteMessage(Bundle extras) {
        mExtras = extras == null ? new Bundle() : new Bundle(extras);
        for (String key : mExtras.keySet()) {
            Object value = mExtras.get(key);
            if (value instanceof String && !key.equals(EXTRA_FROM) && !key.equals(EXTRA_TO)
                    && !key.equals(EXTRA_MESSAGE_ID) && !key.equals(EXTRA_NOTIFICATION_TITLE)
                    && !key.equals(EXTRA_NOTIFICATION_BODY)) {
                mData.put(key, (String) value);
            }
        }
    }

    public String getFrom() {
        return mExtras.getString(EXTRA_FROM);
    }

    public String getTo() {
        return mExtras.getString(EXTRA_TO);
    }

    public String getMessageId() {
        return mExtras.getString(EXTRA_MESSAGE_ID);
    }

    public long getSentTime() {
        return mExtras.getLong(EXTRA_SENT_TIME, 0L);
    }

    public Map<String, String> getData() {
        return mData;
    }

    public Notification getNotification() {
        String title = mExtras.getString(EXTRA_NOTIFICATION_TITLE);
        String body = mExtras.getString(EXTRA_NOTIFICATION_BODY);
        return title == null && body == null ? null : new Notification(title, body);
    }

    @Override
    public String toString() {
        return "RemoteMessage{id=" + getMessageId() + ", from=" + getFrom() + ", data=" + mData + "}";
    }
}
