/*
 * Carries one analytics event: a type plus an optional target id, origin, value and string params.
 * Each tracker reads these through the getters.
 */
package com.pm.android.analytics.eventTracking;

import java.util.Map;

/**
 * Class which holds strongly typed analytic event data
 */
public class EventData {
    private EventType type;

    // Generic parameters
    private String targetId;
    private String value;
    private String origin;
    /**
     * getParams returns this same map, not a copy. FlurryTracker adds origin, upn and member_id
     * entries to it while logging.
     */
    private Map<String, String> params;

    // Generic keys
    public static String photoUploadTypeKey = "photo_upload_type";
    public static String swipeResponseKey = "swipe_response";
    public static String todaysMatchesResponseKey = "todays_matches_response";

    /**
     * Package-private, so only code in the eventTracking package can create events. No argument is
     * checked, so any field may be null.
     */
    EventData(EventType type, String targetId, String origin, String value, Map<String, String> params) {
        this.targetId = targetId;
        this.value = value;
        this.params = params;
        this.type = type;
        this.origin = origin;
    }

    public EventType getType() {
        return type;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getOrigin() {return origin; }

    public String getValue() {
        return value;
    }

    public Map<String, String> getParams() {
        return params;
    }
}
