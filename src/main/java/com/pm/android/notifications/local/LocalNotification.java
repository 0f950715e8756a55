/*
 * Contract for one kind of local notification, built by emitting a Boolean when done.
 */
package com.pm.android.notifications.local;

import rx.Observable;

public interface LocalNotification {
    Observable<Boolean> createNotification();
}
