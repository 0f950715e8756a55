/*
 * Subclasses implement initialize and trackEvent and rely on the protected helpers: isEnabled
 * drops types outside the list given at construction, and getEventName supplies the platform's
 * name for a type.
 */
package com.pm.android.analytics.eventTracking;

import android.content.Context;

import java.util.List;

/**
 * Base of the trackers that AnalyticsTracker hands each event to. A tracker handles the event types
 * of its list; a config names them for its platform, else the type's own name is used.
 */
public abstract class EventTracker {

    private final Context context;
    private final List<EventType> eventTypes;
    private final EventTrackingConfig eventTrackingConfig;

    public EventTracker(Context context, List<EventType> eventTypes) {
        this(context, eventTypes, null);
    }

    public EventTracker(Context context, List<EventType> eventTypes, EventTrackingConfig eventTrackingConfig) {
        this.context = context;
        this.eventTypes = eventTypes;
        this.eventTrackingConfig = eventTrackingConfig;
    }

    public abstract void initialize();

    public abstract void trackEvent(EventData eventData);

    protected Context getContext() {
        return context;
    }

    protected boolean isEnabled(EventType eventType) {
        // Both a null list and an empty list disable every event type.
        return eventTypes != null && eventTypes.contains(eventType);
    }

    protected String getEventName(EventType eventType) {
        // Without a config, the enum constant's name is sent, for example "LOGIN" for
        // EventType.LOGIN.
        return eventTrackingConfig != null ? eventTrackingConfig.getEventName(eventType) : eventType.name();
    }
}
