package com.pm.android.analytics.eventTracking;

import java.util.Map;

/**
 * Builds the EventData handed to AnalyticsTracker. The screens set each field under several names:
 * every setter of one field sets the same value.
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

    public EventBuilder setType(EventType type) {
        return setEventType(type);
    }

    public EventBuilder withType(EventType type) {
        return setEventType(type);
    }

    public EventBuilder type(EventType type) {
        return setEventType(type);
    }

    public EventBuilder setTargetId(String targetId) {
        this.targetId = targetId;
        return this;
    }

    public EventBuilder setMemberId(String memberId) {
        return setTargetId(memberId);
    }

    public EventBuilder withMemberId(String memberId) {
        return setTargetId(memberId);
    }

    public EventBuilder setScreenName(String origin) {
        this.origin = origin;
        return this;
    }

    public EventBuilder setScreen(String origin) {
        return setScreenName(origin);
    }

    public EventBuilder withScreen(String origin) {
        return setScreenName(origin);
    }

    public EventBuilder setSource(String origin) {
        return setScreenName(origin);
    }

    public EventBuilder source(String origin) {
        return setScreenName(origin);
    }

    public EventBuilder setTag(String origin) {
        return setScreenName(origin);
    }

    public EventBuilder setValue(String value) {
        this.value = value;
        return this;
    }

    public EventBuilder setParams(Map<String, String> params) {
        this.params = params;
        return this;
    }

    public EventBuilder setParameters(Map<String, String> params) {
        return setParams(params);
    }

    public EventBuilder setData(Map<String, String> params) {
        return setParams(params);
    }

    public EventBuilder setExtraData(Map<String, String> params) {
        return setParams(params);
    }

    public EventBuilder setProperties(Map<String, String> params) {
        return setParams(params);
    }

    public EventBuilder setCustomProperties(Map<String, String> params) {
        return setParams(params);
    }

    public EventBuilder setDimensions(Map<String, String> params) {
        return setParams(params);
    }

    public EventData build() {
        return new EventData(type, targetId, origin, value, params);
    }
}
