/*
 * A single first-in, first-out list of SiteNotifications shared across threads, with every list
 * access locked on the list itself.
 */
package com.pm.android.notifications;

import org.greenrobot.eventbus.EventBus;

import java.util.LinkedList;

/**
 * Notifications that arrive while the app is in front wait here to be shown as a snackbar. Each
 * one queued is also posted on the EventBus for the screen in front; it leaves the queue when
 * tapped.
 */
public class InAppNotificationQueue {

    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final InAppNotificationQueue instance = new InAppNotificationQueue();

    private final LinkedList<SiteNotification> notifications = new LinkedList<>();

    public static InAppNotificationQueue getInstance() {
        return instance;
    }

    public void enqueueNotification(SiteNotification notification) {
        synchronized (notifications) {
            notifications.add(notification);
        }
        // Posted after the lock is released, so EventBus subscribers never run while holding it.
        EventBus.getDefault().post(notification);
    }

    /**
     * The oldest waiting notification, or null.
     */
    public SiteNotification peekNotification() {
        synchronized (notifications) {
            return notifications.peek();
        }
    }

    public void dequeueNotification(SiteNotification notification) {
        synchronized (notifications) {
            // Removes the first equal entry; an absent notification leaves the queue unchanged.
            notifications.remove(notification);
        }
    }
}
