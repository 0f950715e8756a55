package com.pm.android.notifications.local;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

/**
 * A self-rescheduling alarm: every firing schedules the next one. Only firings between 8:00 and
 * 21:59 start LocalNotificationService.
 */
public class LocalNotificationAlarmReceiver extends WakefulBroadcastReceiver {
    public static final String IntentTag = "com.peoplemedia.TodaysMatchesAlarmReceiver";

    private static final String KEY_LAST_ALARM = "LastAlarm";
    private static final String PREFS_FILE = "com.peoplemedia.TodaysMatchesAlarmReceiver";
    private static final String TAG = LocalNotificationAlarmReceiver.class.getSimpleName();

    private static final int POLLING_INTERVAL = 2; //Every 2 hours
    private static final long NEVER = -1;
    private static final int APPROPRIATE_WINDOW_START = 8;//8 am
    private static final int APPROPRIATE_WINDOW_END = 21; //9 pm

    public static int IntentId = 5000;
    private static int count = 0;

    public static void initialize(Context context) {
        Boolean isCreated = isAlarmCreated(context);
        Log.v(TAG, TAG + " isCreated? " + isCreated);

        // Schedules when no alarm has fired yet, or when no matching pending intent is found.
        if (getLastAlarm(context) == NEVER || !isCreated) {
            schedule(context);
        }
    }

    public static void schedule(Context context) {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // The minute is replaced, not added. At 14:50 the next alarm lands between 16:05 and
        // 16:37, which can be under two hours away.
        calendar.set(Calendar.MINUTE, randomMinute(5, 37));//5-37 minutes
        calendar.set(Calendar.SECOND, 0);

        // The hour is read from a new Calendar, so the random minute above does not affect which
        // branch runs.
        int hr = getCurrentHourOfDay();
        if (hr < APPROPRIATE_WINDOW_START) { //Current time < 8am
            calendar.set(Calendar.HOUR_OF_DAY, APPROPRIATE_WINDOW_START); //Set alarm to 8am
        } else if (hr > APPROPRIATE_WINDOW_END) { //Current time > 9pm
            calendar.add(Calendar.DATE, 1);// Add 1 day to current day
            calendar.set(Calendar.HOUR_OF_DAY, APPROPRIATE_WINDOW_START);//Set alarm to 8am next day
        } else{
            // From 21:xx this lands at 23:05–23:37. That firing starts no service and only
            // reschedules for the next morning.
            calendar.add(Calendar.HOUR_OF_DAY, POLLING_INTERVAL);
        }

        //for logging purposes
        final SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
        Date when = new Date(calendar.getTimeInMillis());
        Log.v(TAG, "Scheduling " + count + " at " + format.format(when));

        // count starts at 0 in each process and is only logged. Every alarm intent has the same
        // category, so FLAG_CANCEL_CURRENT replaces the alarm that is still pending.
        PendingIntent pendingIntent = createPendingIntent(context, count);
        count++;
        final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // This is a one-shot exact wall-clock alarm that wakes the device. onReceive schedules the
        // next one.
        alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String categories = "";
        // Every alarm intent built by createPendingIntent carries the category, because count is
        // never negative.
        for (String each : intent.getCategories()) {
            categories += " " + each;
        }

        Log.v(TAG, "Intent Received " + categories);

        // The timestamp is saved before rescheduling, so initialize can tell that an alarm has
        // fired at least once.
        saveLastAlarm(context);
        schedule(context); //Reschedule the alarm
        int hr = getCurrentHourOfDay();
        // Hours 8 through 21 inclusive, so the window closes at 21:59.
        if (hr >= APPROPRIATE_WINDOW_START && hr <= APPROPRIATE_WINDOW_END) {
            // Explicitly specify that LocalNotificationService will handle the intent.
            Intent serviceIntent = new Intent(context, LocalNotificationService.class);
            // A wake lock is held until LocalNotificationService calls completeWakefulIntent with
            // this intent.
            startWakefulService(context, serviceIntent);
        }
    }

    private static PendingIntent createPendingIntent(Context context, int dti) {
        Intent i = createAlarmIntent(context, dti);
        PendingIntent p = PendingIntent.getBroadcast(context, IntentId, i, PendingIntent.FLAG_CANCEL_CURRENT);
        return p;
    }

    private static Intent createAlarmIntent(Context context, int dti) {
        Intent intent = new Intent(context, LocalNotificationAlarmReceiver.class);
        // Passing -1 builds an intent with no category.
        if (dti > -1) {
            intent.addCategory(IntentTag);
        }
        return intent;
    }

    private static Boolean isAlarmCreated(Context context) {
        //FLAG_NO_CREATE returns null if the intent doesn't exist
        Intent intent = createAlarmIntent(context, 0);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, LocalNotificationAlarmReceiver.IntentId, intent,
                PendingIntent.FLAG_NO_CREATE);
        return pendingIntent != null;
    }

    //region Alarm preferences
    private static long getLastAlarm(Context context) {
        SharedPreferences prefs = getPrefs(context);
        // Returns NEVER (-1) until the first alarm has fired.
        long timestamp = prefs.getLong(KEY_LAST_ALARM, NEVER);
        return timestamp;
    }

    private static void saveLastAlarm(Context context) {
        long timestamp = System.currentTimeMillis();
        SharedPreferences prefs = getPrefs(context);
        prefs.edit().putLong(KEY_LAST_ALARM, timestamp).apply();
    }

    private static SharedPreferences getPrefs(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        return sp;
    }
    //endregion

    private static int getCurrentHourOfDay() {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        return hour;
    }

    /***
     * Random minute for alarm creation
     * @param min Min minute to alarm
     * @param max Max minute to alarm
     * @return Random minute
     */
    public static int randomMinute(int min, int max) {
        Random rand = new Random();
        // Both ends are inclusive: for 5 and 37, nextInt(33) + 5 yields 5 to 37.
        int randomNum = rand.nextInt((max - min) + 1) + min;
        return randomNum;
    }
}
