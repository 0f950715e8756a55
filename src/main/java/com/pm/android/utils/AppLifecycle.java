/*
 * Registered as activity lifecycle callbacks, it keeps a count of started activities: starts raise
 * it, stops lower it, and the step from 0 to 1 notifies the listeners. isInForeground reports a
 * count above 0.
 */
package com.pm.android.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.pm.android.analytics.AnalyticsTracker;
import com.pm.android.analytics.eventTracking.EventBuilder;
import com.pm.android.analytics.eventTracking.EventType;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Counts the started activities; when the first one starts, the app has become active and every
 * listener is told.
 */
public class AppLifecycle implements Application.ActivityLifecycleCallbacks {

    public interface Listener {
        void appIsActive();
    }

    /**
     * A copy-on-write list lets a listener be added even while the listeners are being notified.
     */
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private int startedActivities;

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public boolean isInForeground() {
        return startedActivities > 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The comparison sees the count before the increment, so only the start that moves it from
        // 0 notifies: A starts (0 to 1, notified), B starts (1 to 2), both stop (back to 0), then
        // C starts and notifies again.
        if (startedActivities++ == 0) {
            for (Listener listener : listeners) {
                listener.appIsActive();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The guard keeps the count from dropping below 0 on a stop without a matching start.
        if (startedActivities > 0) {
            startedActivities--;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    /**
     * Records when an activity was last resumed (the local today's-matches text reads it).
     */
    @Override
    public void onActivityResumed(Activity activity) {
        AnalyticsTracker.getInstance().track(new EventBuilder().setEventType(EventType.ACTIVITY_RESUMED).build());
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
