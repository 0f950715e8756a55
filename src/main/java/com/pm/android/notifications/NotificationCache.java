/*
 * Thread-safe record of posted notifications: every method is synchronized on the cache, and
 * toList hands out a copy so callers can iterate while others change it.
 */
package com.pm.android.notifications;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The notifications posted and not yet cancelled, by id.
 */
class NotificationCache {

    private final Map<Integer, DeviceNotificationInfo> notifications = new LinkedHashMap<>();

    synchronized void add(DeviceNotificationInfo notification) {
        // A second notification with the same Id replaces the first but keeps the first one's
        // insertion position.
        notifications.put(notification.Id, notification);
    }

    synchronized void remove(int id) {
        notifications.remove(id);
    }

    synchronized void removeAll() {
        notifications.clear();
    }

    synchronized boolean contains(int id) {
        return notifications.containsKey(id);
    }

    synchronized boolean contains(DeviceNotificationInfo notification) {
        return contains(notification.Id);
    }

    synchronized DeviceNotificationInfo get(int id) {
        return notifications.get(id);
    }

    synchronized List<DeviceNotificationInfo> toList() {
        return new ArrayList<>(notifications.values());
    }
}
