/*
 * A process-wide singleton, created by the holder class on the first getInstance call. Its
 * constructor builds a TrackerComponent and initializes every EventTracker in it before any track
 * call can run. track then hands each event to every tracker in list order and filters nothing by
 * event type itself.
 */
package com.pm.android.analytics;

import com.pm.android.PeopleMediaApplication;
import com.pm.android.analytics.eventTracking.EventData;
import com.pm.android.analytics.eventTracking.EventTracker;
import com.pm.android.injection.AppModule;

import java.util.List;

/**
 * Processes the EventData objects created by an EventBuilder and
 * distributes the data to the initialized trackers.
 */
public class AnalyticsTracker {

    private static class InstanceHolder {
        private static final AnalyticsTracker INSTANCE = new AnalyticsTracker();
    }

    public static AnalyticsTracker getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private TrackerComponent component;

    private AnalyticsTracker() {
        component = DaggerTrackerComponent.builder()
                .setAppModule(new AppModule(PeopleMediaApplication.getInstance()))
                .setTrackerModule(new TrackerModule())
                .build();
        init();
    }

    public void init() {
        // The component serves this list through a DoubleCheck provider, so init and track always
        // reach the same tracker instances; calling init again re-initializes those same
        // instances.
        List<EventTracker> trackers = component.getEventTrackers();
        for (EventTracker tracker : trackers) {
            tracker.initialize();
        }
    }

    public void track(EventData event) {
        List<EventTracker> trackers = component.getEventTrackers();
        for (EventTracker tracker : trackers) {
            tracker.trackEvent(event);
        }
    }
}
