// Stand-in for Firebase messaging's RemoteMessage (no Google service here): a push message's data.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final Map<String, String> data = new HashMap<>();

    /**
     * Every string value of the bundle is a data entry; "google.sent_time" also gives the sent
     * time.
     */
    public RemoteMessage(Bundle bundle) {
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value != null) {
                data.put(key, String.valueOf(value));
            }
        }
    }

    public Map<String, String> getData() {
        return data;
    }

    /**
     * Milliseconds since the epoch, or 0 when the message carries no valid sent time.
     */
    public long getSentTime() {
        try {
            return Long.parseLong(data.get("google.sent_time"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
