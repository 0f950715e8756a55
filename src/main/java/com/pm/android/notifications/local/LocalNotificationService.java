package com.pm.android.notifications.local;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.pm.android.core.services.UserSession;
import com.pm.android.services.ServiceLocator;

import java.util.Calendar;

import rx.schedulers.Schedulers;

/**
 * Creates either a today's matches or a promotion local notification
 * and dispatches it for a system-tray notification
 */
public class LocalNotificationService extends Service {
    private static final String KEY_TODAYS_MATCHES_TS = "todaysMatchesTimestamp";
    /**
     * 20 hours: 20 × 3,600,000 ms = 72,000,000 ms.
     */
    private static final long EXPIRATION = 72000000;//20 hrs

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LocalNotification notification;
        // While the today's-matches timestamp is stored, every alarm shows a promotion instead.
        if (isTimeForTodaysMatches()){
            long now = System.currentTimeMillis();
            //Mark that we've sent today's matches notification
            ServiceLocator.getInstance().get(UserSession.class).putLong(KEY_TODAYS_MATCHES_TS, now, now + EXPIRATION);
            notification = new TodaysMatchesLocalNotification(this);
        }else{
            notification = new PromotionLocalNotification(this);
        }

        // finish releases the wake lock taken by LocalNotificationAlarmReceiver and stops this
        // service.
        notification.createNotification()
                .subscribeOn(Schedulers.io())
                .subscribe(createNotificationSub -> finish(intent), throwable -> finish(intent));
        // If the process is killed, the service is not restarted with a null intent.
        return Service.START_NOT_STICKY;
    }

    private void finish(Intent intent){
        WakefulBroadcastReceiver.completeWakefulIntent(intent);
        stopSelf();
    }

    /**
     * Gets the current time,
     * @return true if no today's matches notification is recorded and it's before 10 am
     */
    public boolean isTimeForTodaysMatches() {
        UserSession userSession = ServiceLocator.getInstance().get(UserSession.class);
        long lastNotification = userSession.getLong(KEY_TODAYS_MATCHES_TS, 0);

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        int hr = cal.get(Calendar.HOUR_OF_DAY);

        // Only whether the stamp is present (non-zero) matters, not its value. Since alarms start
        // this service only from 8:00, the effective window is 8:00–9:59.
        if (lastNotification == 0 && hr < 10){
            return true;
        }else{
            return false;
        }
    }
}
