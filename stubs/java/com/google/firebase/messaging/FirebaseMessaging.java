/*
 * Stand-in for Firebase Messaging's topic subscription (a push service that needs a registered
 * project): remembers the topics subscribed to.
 */
package com.google.firebase.messaging;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private final Set<String> topics = new CopyOnWriteArraySet<>();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public void subscribeToTopic(String topic) {
        topics.add(topic);
    }

    public boolean isSubscribed(String topic) {
        return topics.contains(topic);
    }
}
