/*
 * Logs events to Facebook App Events. initialize starts the Facebook SDK, then activates app event
 * logging on the application context. trackEvent applies the same type check as the other trackers
 * and creates a new AppEventsLogger for each event. Most types are logged by event name alone.
 * REGISTRATION_USER_CREATED also gets a registration method parameter, and UPGRADE_COMPLETE is
 * logged as a purchase instead of a named event.
 */
package com.pm.android.analytics.facebook;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.facebook.appevents.AppEventsLogger;
import com.facebook.FacebookSdk;
import com.pm.android.PeopleMediaApplication;
import com.pm.android.analytics.eventTracking.EventData;
import com.pm.android.analytics.eventTracking.EventTracker;
import com.pm.android.analytics.eventTracking.EventTrackingConfig;
import com.pm.android.analytics.eventTracking.EventType;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.List;

public class FacebookTracker extends EventTracker {

    private static final String TAG = FacebookTracker.class.getSimpleName();

    public FacebookTracker(Context context, List<EventType> disabledEventTypes, EventTrackingConfig eventTrackingConfig) {
        super(context, disabledEventTypes, eventTrackingConfig);
    }

    @Override
    public void initialize() {
        // SDK initialization comes before activateApp, so activation runs against an SDK that is
        // already set up.
        FacebookSdk.sdkInitialize(getContext());
        AppEventsLogger.activateApp(PeopleMediaApplication.getAppContext());
    }

    @Override
    public void trackEvent(EventData eventObject) {
        final EventType eventType = eventObject.getType();

        if (eventType == null || !isEnabled(eventType)) {
            return;
        }

        AppEventsLogger logger = AppEventsLogger.newLogger(getContext());
        Log.v(TAG, "EVENT: " + eventType.name());

        switch (eventType) {
            // The default label is written first, but the switch still jumps straight to a
            // matching case below. Only types other than the two named ones end up here.
            default:
                logger.logEvent(getEventName(eventType));
                break;

            case REGISTRATION_USER_CREATED:
                Bundle parameters = new Bundle();
                parameters.putString("fb_registration_method", "Email");
                logger.logEvent(getEventName(eventType), parameters);
                // Flushes at once, so the registration event is sent without waiting for the
                // logger's batching.
                logger.flush();
            break;

            case UPGRADE_COMPLETE:
                // The value is read as the purchase price, e.g. "9.99" gives 9.99. A null or
                // non-numeric value is caught, amount stays null, and the purchase is still logged
                // with it. The currency is always USD.
                BigDecimal amount = null;
                try {
                    amount = BigDecimal.valueOf(Double.parseDouble(eventObject.getValue()));
                } catch (Exception e) {
                    Log.v(TAG, "Could not parse purcahse price");
                }

                Currency currency = Currency.getInstance("USD");
                logger.logPurchase(amount, currency);
                break;
        }
    }
}
