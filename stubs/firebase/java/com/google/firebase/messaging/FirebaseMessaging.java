// Stand-in for Firebase Cloud Messaging, whose client can't be had here: subscribeToTopic only keeps
// the topic names, which getTopics returns.
package com.google.firebase.messaging;

import java.util.HashSet;
import java.util.Set;

public class FirebaseMessaging {
    private static FirebaseMessaging instance = new FirebaseMessaging();
    private Set<String> topics = new HashSet<>();

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    public void subscribeToTopic(String topic) {
        topics.add(topic);
    }

    public Set<String> getTopics() {
        return topics;
    }
}
