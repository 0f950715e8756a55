/*
 * Turns a DeviceNotificationInfo into a system notification. buildNotification takes its text from
 * getNotificationText and attaches two broadcast PendingIntents aimed at NotificationReceiver: one
 * fired on tap, which carries the app intent to open, and one fired on dismiss. Both carry the
 * notification id, a tracking event name and the type name. Both also use the id as request code,
 * with a different action for each purpose, so one notification's tap and dismiss intents do not
 * collide.
 */
package com.pm.android.utils;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.peoplemedia.singleparentmeet.R;
import com.pm.android.notifications.DeviceNotificationInfo;
import com.pm.android.notifications.DeviceNotificationUtils;
import com.pm.android.notifications.NotificationReceiver;
import com.pm.android.notifications.SiteNotification;

public class NotificationHelper {

    public static Notification buildNotification(Context context, DeviceNotificationInfo deviceNotificationInfo) {
        String notificationText = getNotificationText(context, deviceNotificationInfo);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_notify_heart)
                .setContentTitle(getAppTitle(context))
                .setContentText(notificationText)
                .setTicker(notificationText)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setVibrate(new long[]{100, 100});

        // For types with no tap action this receives null, leaving the notification without a
        // content intent.
        builder.setContentIntent(createContentIntent(context, deviceNotificationInfo));
        builder.setDeleteIntent(createDismissIntent(context, deviceNotificationInfo));

        return builder.build();
    }

    private static String getAppTitle(Context context) {
        // Inserts the app name into the notification_dating format string to form the title.
        return context.getString(R.string.notification_dating, context.getString(com.pm.model.R.string.app_name));
    }

    private static String getNotificationText(Context context, DeviceNotificationInfo deviceNotificationInfo) {

        String notificationText;
        // A single notification names its sender when the username is known: sender "user1" with
        // text "Sent you a flirt" fills notification_title with "user1" and "sent you a flirt".
        // Aggregates use a summary string per type.
        if (!deviceNotificationInfo.IsAggregate) {

            SiteNotification.NotificationMember sender = deviceNotificationInfo.SiteNotification.getSender();
            if (sender != null && !TextUtils.isEmpty(sender.Username)) {
                notificationText = context.getString(R.string.notification_title, sender.Username, deviceNotificationInfo.SiteNotification.getText().toLowerCase());
            } else {
                notificationText = deviceNotificationInfo.SiteNotification.Text;
            }
        } else {
            switch (deviceNotificationInfo.SiteNotification.getType()) {
                case Message:
                    notificationText = context.getString(R.string.notification_new_messages);
                    break;
                case Flirt:
                case BirthdayFlirt:
                    notificationText = context.getString(R.string.notification_flirts);
                    break;
                case ViewProfile:
                    // Only the profile-view summary includes the number of aggregated
                    // notifications.
                    int count = deviceNotificationInfo.AggregateCount;
                    notificationText = context.getString(R.string.notification_views, count);
                    break;
                default:
                    // Other aggregated types fall back to the notification's own text.
                    notificationText = deviceNotificationInfo.SiteNotification.Text;
                    break;
            }
        }

        // Appends "!" unless the text already ends in ".", "!" or "?": "2 new views" becomes "2
        // new views!", while "Hello?" is unchanged.
        return (!notificationText.endsWith(".") &&
                !notificationText.endsWith("!") &&
                !notificationText.endsWith("?")) ? notificationText + "!" : notificationText;
    }

    private static PendingIntent createDismissIntent(Context context, DeviceNotificationInfo deviceNotificationInfo) {

        String notificationType = getTypeName(deviceNotificationInfo);

        Intent dismissIntent = new Intent(context, NotificationReceiver.class);
        // This id is also the request code below, so each notification gets its own PendingIntent.
        dismissIntent.putExtra("notificationid", deviceNotificationInfo.Id);
        dismissIntent.putExtra("notificationtrackingevent", getTrackingEvent(deviceNotificationInfo.SiteNotification.getType()));
        // The dismiss action differs from every tap action, so NotificationReceiver can tell the
        // two apart.
        dismissIntent.setAction("com.peoplemedia.intent.notification.dismiss");
        dismissIntent.putExtra("notificationtype", notificationType);
        return PendingIntent.getBroadcast(context.getApplicationContext(),
                deviceNotificationInfo.Id, dismissIntent, 0);
    }

    private static PendingIntent createContentIntent(Context context, DeviceNotificationInfo deviceNotificationInfo) {

        // Built before the type switch, so it is created even for types that then get no tap
        // intent.
        Intent applicationIntent = DeviceNotificationUtils.buildIntentForNotificationType(context, deviceNotificationInfo.SiteNotification);

        String notificationType = getTypeName(deviceNotificationInfo);
        String tmpAction;
        // Each type maps to its own receiver action, with BirthdayFlirt sharing the flirt action;
        // any other type gets no tap intent.
        switch (deviceNotificationInfo.SiteNotification.getType()) {
            case Message:
                tmpAction = "com.peoplemedia.intent.notification.process.message";
                break;
            case Flirt:
            case BirthdayFlirt:
                tmpAction = "com.peoplemedia.intent.notification.process.flirt";
                break;
            case ViewProfile:
                tmpAction = "com.peoplemedia.intent.notification.process.views";
                break;
            case TodaysMatches:
                tmpAction = "com.peoplemedia.intent.notification.process.todaysmatches";
                break;
            case PROMOTION:
                tmpAction = "com.peoplemedia.intent.notification.process.upgrade";
                break;
            default:
                return null;
        }

        Intent intent = new Intent(context, NotificationReceiver.class);
        intent.putExtra("notificationid", deviceNotificationInfo.Id);
        // The screen to open travels as an extra, so NotificationReceiver gets it together with
        // the tracking data.
        intent.putExtra("notificationapplicationintent", applicationIntent);
        intent.putExtra("notificationtrackingevent", getTrackingEvent(deviceNotificationInfo.SiteNotification.getType()));
        intent.putExtra("notificationtype", notificationType);
        intent.setAction(tmpAction);

        // With flags 0, if a matching PendingIntent already exists for this id and action, that
        // existing one is returned with its original extras.
        return PendingIntent.getBroadcast(context.getApplicationContext(),
                deviceNotificationInfo.Id, intent, 0);
    }

    private static String getTypeName(DeviceNotificationInfo deviceNotificationInfo) {
        // Falls back to the name of Unknown if reading the type throws, for instance when the type
        // is null.
        String notificationType = SiteNotification.NotificationType.Unknown.toString();
        try {
            notificationType = deviceNotificationInfo.SiteNotification.getType().toString();
        } catch (Exception ex) {
        }

        return notificationType;
    }

    private static String getTrackingEvent(SiteNotification.NotificationType notificationType) {

        String eventName = null;

        // Types without a case here, such as PROMOTION, return null, so their intents carry a null
        // tracking event.
        switch (notificationType) {
            case Message:
                eventName = "NotificationMessage";
                break;
            case Flirt:
            case BirthdayFlirt:
                eventName = "NotificationFlirt";
                break;
            case ViewProfile:
                eventName = "NotificationProfileView";
                break;
            case TodaysMatches:
                eventName = "NotificationTodaysMatches";
                break;
        }

        return eventName;
    }
}
