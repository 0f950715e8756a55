/*
 * Reports events to Flurry. initialize builds the agent with the API key from resources, a fixed
 * version name, SDK logging turned off and a listener that only logs session start. trackEvent
 * filters by type and gives notification events and profile views their own events with extra
 * params. It groups messaging-style events under COMMUNICATION and sends the rest under
 * getEventName. Every send goes through logEvent, which adds origin data when an origin exists.
 */
package com.pm.android.analytics.flurry;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryAgentListener;
import com.flurry.android.FlurryEventRecordStatus;
import com.peoplemedia.singleparentmeet.R;
import com.pm.android.analytics.eventTracking.EventData;
import com.pm.android.analytics.eventTracking.EventTracker;
import com.pm.android.analytics.eventTracking.EventType;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlurryTracker extends EventTracker {

    private static final String TAG = FlurryTracker.class.getSimpleName();

    public FlurryTracker(Context context, List<EventType> disabledEventTypes) {
        super(context, disabledEventTypes);
    }

    @Override
    public void initialize() {
        final String key = getContext().getString(R.string.flurry_api_key);
        Log.v(TAG, "Key present: " + (key != null));

        FlurryAgent.setVersionName("1.8.7.1");

        // The agent is built only when the key lookup returns non-null. Otherwise no Flurry
        // session is started.
        if (key != null) {
            new FlurryAgent.Builder()
                    .withLogEnabled(false)
                    .withListener(new FlurryAgentListener() {
                        @Override
                        public void onSessionStarted() {
                            Log.v(TAG, "Session Started.");
                        }
                    }).build(getContext(), key);
        }
    }

    @Override
    public void trackEvent(EventData eventObject) {
        final EventType eventType = eventObject.getType();

        if (eventType == null || !isEnabled(eventType)) {
            return;
        }

        Log.v(TAG, "Event: " + eventObject.getType().name() + " - isSessionActive: " + FlurryAgent.isSessionActive());

        switch (eventObject.getType()) {
            case NOTIFICATION_SHOWN:
            case NOTIFICATION_CLICKED:
            case NOTIFICATION_DISMISSED:
                Map<String, String> params = new HashMap<>();
                // The target id is sent as the notification type, and the event is named after the
                // enum constant. The return skips the generic log call below.
                params.put("notification_type", eventObject.getTargetId());
                logEvent(eventObject.getType().name(), eventObject.getOrigin(), params);
                return;

            case MESSAGE_SENT:
            case PHOTO_LIKED:
            case PHOTO_COMMENT_SENT:
            case PICTURE_REQUEST_SENT:
            case BIRTHDAY_FLIRT_SENT:
            case FLIRT_SENT:
                params = new HashMap<>();
                params.put("type", eventObject.getType().name());
                logEvent("COMMUNICATION", eventObject.getOrigin(), params);
                // This is a break, not a return, so each of these types is logged twice. It goes
                // once as COMMUNICATION with the type in params, and again below under
                // getEventName with the event's own params.
                break;

            case PROFILE_VIEWED:
                Map<String, String> params1 = eventObject.getParams();
                if (params1 == null) {
                    params1 = new HashMap<>();
                }
                // The member id is sent only as a hash. If the event already had params, this put
                // changes that same map.
                params1.put("member_id", hashSha256(eventObject.getTargetId()));
                logEvent(eventObject.getType().name(), eventObject.getOrigin(), params1);
                return;
        }

        logEvent(getEventName(eventObject.getType()), eventObject.getOrigin(), eventObject.getParams());
    }

    private FlurryEventRecordStatus logEvent(String eventName, String origin, Map<String, String> params) {
        FlurryEventRecordStatus flurryEventRecordStatus = null;
        // Origin and upn are added only for a non-empty origin. For example, origin "search" with
        // null params sends {origin=search, upn=}. With no origin and null params, the name-only
        // overload is used.
        if (!TextUtils.isEmpty(origin)) {
            if (params == null) {
                params = new HashMap<>();
            }
            params.put("origin", origin);
            params.put("upn", getUpn(origin));
        }

        if (params != null) {
            flurryEventRecordStatus = FlurryAgent.logEvent(eventName, params);
        } else {
            flurryEventRecordStatus = FlurryAgent.logEvent(eventName);
        }
        Log.v(TAG, "FlurryEventRecordStatus: " + flurryEventRecordStatus.name());
        return flurryEventRecordStatus;
    }

    /**
     * Ignores its argument and always returns the empty string.
     */
    private String getUpn(String overrideUpn) {
        String upn;

        upn = "";

        return upn;
    }

    /**
     * Hashes the string's bytes in the platform default charset. The Base64.DEFAULT form of the
     * 32-byte digest is 44 characters plus a trailing newline. A null input throws inside the try,
     * so the method returns null.
     */
    public String hashSha256(String toHash) {
        String upn = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            if (digest != null) {
                digest.update(toHash.getBytes());
                upn = Base64.encodeToString(digest.digest(), Base64.DEFAULT);
            }
        } catch (Exception e) {
            Log.v(TAG, "Could not create sha256 hash.", e);
        }

        return upn;
    }
}
