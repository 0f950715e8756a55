/*
 * Each setter stores its field and returns the builder, so calls chain in any order. build passes
 * whatever was set, nulls included, to EventData, and it does not reset the builder, so a reused
 * builder carries old values forward.
 */
package com.pm.android.analytics.eventTracking;

import java.util.Map;

/**
 * Builds the EventData handed to AnalyticsTracker.
 */
public class EventBuilder {

    private EventType type;
    private String targetId;
    private String origin;
    private String value;
    private Map<String, String> params;

    public EventBuilder setEventType(EventType type) {
        this.type = type;
        return this;
    }

    public EventBuilder setTargetId(String targetId) {
        this.targetId = targetId;
        return this;
    }

    /**
     * The screen name is stored as origin and goes to EventData in that position.
     */
    public EventBuilder setScreenName(String origin) {
        this.origin = origin;
        return this;
    }

    public EventBuilder setValue(String value) {
        this.value = value;
        return this;
    }

    public EventBuilder setParams(Map<String, String> params) {
        this.params = params;
        return this;
    }

    public EventData build() {
        return new EventData(type, targetId, origin, value, params);
    }
}
