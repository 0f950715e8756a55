/*
 * Subclasses fill the map from their constructors through putEventName. A second put for the same
 * type replaces the first.
 */
package com.pm.android.analytics.eventTracking;

import java.util.HashMap;
import java.util.Map;

/**
 * The event names a tracker's platform uses for the event types; a type without one keeps its
 * own name.
 */
public abstract class EventTrackingConfig {

    private final Map<EventType, String> eventNames = new HashMap<>();

    protected void putEventName(EventType eventType, String eventName) {
        eventNames.put(eventType, eventName);
    }

    public String getEventName(EventType eventType) {
        String eventName = eventNames.get(eventType);
        // A type the config never named gives its enum name, the same result as a tracker with no
        // config.
        return eventName != null ? eventName : eventType.name();
    }
}
