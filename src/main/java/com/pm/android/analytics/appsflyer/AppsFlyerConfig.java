/*
 * Maps three event types to AppsFlyer's predefined event names, so upgrades are reported as
 * purchases. Any other type falls back to its enum name through EventTrackingConfig.getEventName.
 */
package com.pm.android.analytics.appsflyer;

import com.appsflyer.AFInAppEventType;
import com.pm.android.analytics.eventTracking.EventTrackingConfig;
import com.pm.android.analytics.eventTracking.EventType;

/**
 * AppsFlyer's names for the events the AppsFlyer tracker sends.
 */
public class AppsFlyerConfig extends EventTrackingConfig {

    public AppsFlyerConfig() {
        putEventName(EventType.REGISTRATION_USER_CREATED, AFInAppEventType.COMPLETE_REGISTRATION);
        putEventName(EventType.LOGIN, AFInAppEventType.LOGIN);
        putEventName(EventType.UPGRADE_COMPLETE, AFInAppEventType.PURCHASE);
    }
}
