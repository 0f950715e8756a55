/*
 * Forwards each event whose type is non-null and enabled to the shared AnalyticsManager. The
 * manager receives only the EventType, never the target id, origin, value or params.
 */
package com.pm.android.analytics.core;

import android.content.Context;

import com.pm.android.analytics.eventTracking.EventData;
import com.pm.android.analytics.eventTracking.EventTracker;
import com.pm.android.analytics.eventTracking.EventType;
import com.pm.android.core.analytics.AnalyticsManager;

import java.util.List;

public class CoreEventTracker extends EventTracker {

    public CoreEventTracker(Context context, List<EventType> disabledEventTypes) {
        super(context, disabledEventTypes);
    }

    /**
     * Needs no setup, because AnalyticsManager is reached through its singleton at tracking time.
     */
    @Override
    public void initialize() {

    }

    @Override
    public void trackEvent(EventData eventData) {
        final EventType eventType = eventData.getType();

        if (eventType == null || !isEnabled(eventType)) {
            return;
        }

        AnalyticsManager.getInstance().track(eventData.getType());
    }
}
