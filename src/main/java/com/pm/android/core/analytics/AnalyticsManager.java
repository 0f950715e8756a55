/*
 * Keeps a count and a last-tracked time for each event type in a private shared preferences file,
 * under keys built from the type's name. track updates both values in one edit. The two readers
 * each read one stored value and wrap it in an Observable.
 */
package com.pm.android.core.analytics;

import android.content.Context;
import android.content.SharedPreferences;

import com.pm.android.PeopleMediaApplication;
import com.pm.android.analytics.eventTracking.EventType;

import rx.Observable;

/**
 * Counts each tracked event type and keeps the time it was last tracked, across launches.
 */
public class AnalyticsManager {

    /**
     * Created eagerly when the class loads, but the preferences are looked up on every call, so
     * the application context is only needed at first use.
     */
    private static final AnalyticsManager instance = new AnalyticsManager();

    public static AnalyticsManager getInstance() {
        return instance;
    }

    private SharedPreferences getPreferences() {
        return PeopleMediaApplication.getAppContext().getSharedPreferences("PM_Android_Analytics", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so two calls cannot both read the same old count. For a type named X, a stored
     * X_count of 2 becomes 3 and X_last gets the current time.
     */
    public synchronized void track(EventType eventType) {
        SharedPreferences preferences = getPreferences();
        preferences.edit()
                .putInt(eventType.name() + "_count", preferences.getInt(eventType.name() + "_count", 0) + 1)
                .putLong(eventType.name() + "_last", System.currentTimeMillis())
                .apply();
    }

    /**
     * How many times the type has been tracked.
     */
    public Observable<Integer> getEventCount(EventType eventType) {
        // The value is read when this method is called, so the Observable does not follow later
        // calls to track.
        return Observable.just(getPreferences().getInt(eventType.name() + "_count", 0));
    }

    /**
     * When the type was last tracked, in epoch milliseconds; 0 when never.
     */
    public Observable<Long> observeEvent(EventType eventType) {
        return Observable.just(getPreferences().getLong(eventType.name() + "_last", 0L));
    }
}
