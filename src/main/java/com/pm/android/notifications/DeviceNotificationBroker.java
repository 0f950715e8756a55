/*
 * Routes a site notification to one of two outlets, depending on whether the app is in front. The
 * String form first turns the push text into a SiteNotification through SiteNotificationBuilder's
 * Observable. It then calls the SiteNotification form, which either queues the notification in
 * InAppNotificationQueue or posts it through PeopleMediaNotificationManager.
 */
package com.pm.android.notifications;

import android.content.Context;

import com.pm.android.PeopleMediaApplication;
import com.pm.android.analytics.AnalyticsTracker;
import com.pm.android.analytics.eventTracking.EventBuilder;
import com.pm.android.analytics.eventTracking.EventType;
import com.pm.android.core.services.ErrorLogger;
import com.pm.android.services.ServiceLocator;
import com.pm.android.utils.NotificationHelper;

/**
 * Hands a site notification to the user: as an in-app snackbar while the app is in front, else as
 * a tray notification.
 */
public class DeviceNotificationBroker {

    /**
     * Parses a push message and enriches it with the sender's profile first; a message that does
     * not parse is dropped.
     */
    public static void dispatch(final Context context, String message) {
        new SiteNotificationBuilder().build(message)
                .subscribe(notification -> {
                    // A null result is skipped; a failure of the build goes to ErrorLogger and
                    // shows nothing.
                    if (notification != null) {
                        dispatch(context, notification);
                    }
                }, error -> ServiceLocator.getInstance().get(ErrorLogger.class).logException(error, null));
    }

    public static void dispatch(Context context, SiteNotification notification) {
        if (PeopleMediaApplication.getInstance().isInForeground()) {
            InAppNotificationQueue.getInstance().enqueueNotification(notification);
            // Returning here keeps a foreground notification out of the tray and out of the
            // NOTIFICATION_SHOWN count.
            return;
        }
        PeopleMediaNotificationManager manager = PeopleMediaNotificationManager.getInstance();
        DeviceNotificationInfo deviceNotification = manager.getDeviceNotificationInfo(notification);
        // When the manager gives null, nothing is posted or tracked.
        if (deviceNotification != null) {
            manager.notify(deviceNotification, NotificationHelper.buildNotification(context, deviceNotification));
            AnalyticsTracker.getInstance().track(new EventBuilder()
                    .setEventType(EventType.NOTIFICATION_SHOWN)
                    .setTargetId(notification.getType().toString())
                    .build());
        }
    }
}
