/*
 * The component contract for the two lists TrackerModule provides: the install broadcast handlers
 * and the event trackers.
 */
package com.pm.android.analytics;

import com.pm.android.analytics.eventTracking.EventTracker;

import java.util.List;

public interface TrackerComponent {
    List<BroadcastHandler> getTrackers();
    
    List<EventTracker> getEventTrackers();
}
