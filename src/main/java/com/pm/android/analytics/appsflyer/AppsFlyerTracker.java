/*
 * Sends analytics events to the AppsFlyer SDK through the shared AppsFlyerLib instance. initialize
 * gives the SDK the telephony device id and the user session's Android id as customer user id, so
 * it has to run before events are tracked for them to carry these ids. trackEvent drops events
 * with no type or that isEnabled rejects. It reports APP_LAUNCH through the SDK's launch call with
 * the app id from resources. Every other type is sent under its getEventName name, with its string
 * params copied into an Object map.
 */
package com.pm.android.analytics.appsflyer;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.peoplemedia.singleparentmeet.R;
import com.pm.android.PeopleMediaApplication;
import com.pm.android.analytics.eventTracking.EventData;
import com.pm.android.analytics.eventTracking.EventTracker;
import com.pm.android.analytics.eventTracking.EventTrackingConfig;
import com.pm.android.analytics.eventTracking.EventType;
import com.pm.android.core.services.UserSession;
import com.pm.android.services.ServiceLocator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppsFlyerTracker extends EventTracker {

    private static final String TAG = AppsFlyerTracker.class.getSimpleName();

    public AppsFlyerTracker(Context context, List<EventType> disabledEventTypes, EventTrackingConfig eventTrackingConfig) {
        super(context, disabledEventTypes, eventTrackingConfig);
    }

    @Override
    public void initialize() {
        TelephonyManager tm = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = tm.getDeviceId();
        AppsFlyerLib.getInstance().setImeiData(deviceId);

        final UserSession userSession = ServiceLocator.getInstance().get(UserSession.class);
        String userId = userSession.getAndroidId();
        AppsFlyerLib.getInstance().setCustomerUserId(userId);
    }

    @Override
    public void trackEvent(EventData eventObject) {
        final EventType eventType = eventObject.getType();

        if (eventType == null || !isEnabled(eventType)) {
            return;
        }

        Log.v(TAG, "EVENT: " + eventType.name());

        switch (eventType) {
            case APP_LAUNCH:
                trackAppLaunch();
                break;

            default:
                final Map<String, String> originalParams = eventObject.getParams();
                // convertParams turns a null or empty map into null, so in that case the SDK
                // receives no values map.
                AppsFlyerLib.getInstance().trackEvent(getContext(), getEventName(eventType), convertParams(originalParams));

                break;
        }
    }

    private void trackAppLaunch() {
        // The launch call uses the application context, while the app id string is read through
        // the tracker's own context.
        String appId = getContext().getString(R.string.apps_flyer_id);
        AppsFlyerLib.getInstance().trackAppLaunch(PeopleMediaApplication.getAppContext(), appId);
    }

    /**
     * Converts map from String <->String to String <-> Object
     */
    private Map<String, Object> convertParams(Map<String, String> params) {
        // Null stands for no parameters: null and {} both return null, while {"screen":"home"}
        // returns a new HashMap holding that one entry.
        Map<String, Object> convertedParams = null;
        if (params != null && !params.isEmpty()) {
            convertedParams = new HashMap<>();
            for (String key : params.keySet()) {
                convertedParams.put(key, params.get(key));
            }
        }
        return convertedParams;
    }
}
