/*
 * Builds the today's matches notification, with its text chosen by how many whole days have passed
 * since the last ACTIVITY_RESUMED analytics event. Each value that observeEvent emits goes through
 * generateNotification, which dispatches a SiteNotification and emits true.
 */
package com.pm.android.notifications.local;

import android.content.Context;
import android.text.TextUtils;

import com.peoplemedia.singleparentmeet.R;
import com.pm.android.analytics.eventTracking.EventType;
import com.pm.android.core.analytics.AnalyticsManager;
import com.pm.android.notifications.DeviceNotificationBroker;
import com.pm.android.notifications.SiteNotification;

import java.util.Date;

import rx.Observable;

public class TodaysMatchesLocalNotification implements LocalNotification {

    public static final String LOCAL_NOTIFICATION_NAME = "LocalNotification";
    public static final int LAST_ACTIVITY_THRESHOLD_ONE = 2;
    public static final int LAST_ACTIVITY_THRESHOLD_TWO = 10;

    private Context mContext;

    public TodaysMatchesLocalNotification(Context context){
        mContext = context;
    }

    @Override
    public Observable<Boolean> createNotification() {
        return AnalyticsManager.getInstance().observeEvent(EventType.ACTIVITY_RESUMED)
                .flatMap(lastActive -> {
                    return generateNotification(lastActive);
                });
    }

    private Observable<Boolean> generateNotification(long lastActiveMs){
        long msSinceLastActive = new Date().getTime() - lastActiveMs;
        // Integer division by the milliseconds in a day truncates. For example, 250,560,000 ms is
        // 2.9 days, which gives 2 and the first retention text.
        int daysSinceActive = (int)(msSinceLastActive/(long)86400000);

        String notificationText = mContext.getString(R.string.todays_matches_notification_content);
        // These are exact matches, so days 3 to 9 and 11 or more keep the default text.
        if (daysSinceActive == LAST_ACTIVITY_THRESHOLD_ONE) {
            notificationText = mContext.getString(R.string.local_notification_retention_one);
        } else if (daysSinceActive == LAST_ACTIVITY_THRESHOLD_TWO) {
            notificationText = mContext.getString(R.string.local_notification_retention_two);
        }

        // This guards against an empty text resource, so no blank notification is dispatched.
        if (!TextUtils.isEmpty(notificationText))
        {
            SiteNotification notification = new SiteNotification();
            notification.setText(notificationText);
            notification.setType(SiteNotification.NotificationType.TodaysMatches);
            DeviceNotificationBroker.dispatch(mContext, notification);
        }
        return Observable.just(true);
    }
}
