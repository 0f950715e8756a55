/*
 * Reads the notification id, type, tracking event and target intent from the broadcast extras,
 * then cancels, tracks, and on a tap starts the target.
 */
package com.pm.android.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pm.android.analytics.AnalyticsTracker;
import com.pm.android.analytics.eventTracking.EventBuilder;
import com.pm.android.analytics.eventTracking.EventType;
import com.pm.android.core.services.EventTracker;
import com.pm.android.services.ServiceLocator;
import com.pm.android.utils.IntentRouter;

/**
 * Receives the taps and dismissals of the tray notifications that NotificationHelper builds: a
 * tap opens the notification's screen through IntentRouter; both are tracked and leave the
 * notification manager's cache.
 */
public class NotificationReceiver extends BroadcastReceiver {

    /**
     * Only this action counts as a dismissal; any other action is treated as a tap.
     */
    static final String ACTION_DISMISS = "com.peoplemedia.intent.notification.dismiss";

    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast without this extra falls back to id 0.
        int notificationId = intent.getIntExtra("notificationid", 0);
        String trackingEvent = intent.getStringExtra("notificationtrackingevent");
        boolean dismissed = ACTION_DISMISS.equals(intent.getAction());

        PeopleMediaNotificationManager.getInstance().cancel(notificationId);

        AnalyticsTracker.getInstance().track(new EventBuilder()
                .setEventType(dismissed ? EventType.NOTIFICATION_DISMISSED : EventType.NOTIFICATION_CLICKED)
                .setTargetId(intent.getStringExtra("notificationtype"))
                .build());
        // The second tracker runs only when the notification carried a tracking event name.
        if (trackingEvent != null) {
            ServiceLocator.getInstance().get(EventTracker.class).trackEvent(trackingEvent, dismissed ? "Dismissed" : "Clicked", null);
        }

        Intent applicationIntent = intent.getParcelableExtra("notificationapplicationintent");
        if (!dismissed && applicationIntent != null) {
            // A receiver has no activity task to start in, so NEW_TASK is needed to launch from
            // its context.
            applicationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(IntentRouter.resolveIntent(context, applicationIntent));
        }
    }
}
