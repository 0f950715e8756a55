/*
 * Names only registration and upgrade, so every other type, login included, goes out under its
 * enum name. Upgrades count as Facebook purchases.
 */
package com.pm.android.analytics.facebook;

import com.facebook.appevents.AppEventsConstants;
import com.pm.android.analytics.eventTracking.EventTrackingConfig;
import com.pm.android.analytics.eventTracking.EventType;

/**
 * Facebook's app event names for the events the Facebook tracker sends.
 */
public class FacebookConfig extends EventTrackingConfig {

    public FacebookConfig() {
        putEventName(EventType.REGISTRATION_USER_CREATED, AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION);
        putEventName(EventType.UPGRADE_COMPLETE, AppEventsConstants.EVENT_NAME_PURCHASED);
    }
}
