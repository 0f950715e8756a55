package com.pm.android.notifications.local;

import rx.c_2;

/**
 * A local notification source. LocalNotificationService picks one implementation per alarm and
 * calls createNotification once.
 */
public interface LocalNotification {
    c_2<Boolean> createNotification();
}
