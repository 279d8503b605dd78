// Stand-in for Firebase Cloud Messaging, whose client can't be had here: a push message made of its
// sender and its data map.
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage {
    private String from;
    private Map<String, String> data;

    public RemoteMessage(String from, Map<String, String> data) {
        this.from = from;
        this.data = data;
    }

    public String getFrom() {
        return from;
    }

    public Map<String, String> getData() {
        return data;
    }
}
