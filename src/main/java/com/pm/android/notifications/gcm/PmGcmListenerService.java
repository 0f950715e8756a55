/*
 * Receives GCM downstream messages and hands the text under the "message" key to
 * DeviceNotificationBroker. Of the declared key constants, this class itself reads only
 * EXTRA_MESSAGE.
 */
package com.pm.android.notifications.gcm;

import android.os.Bundle;

import com.google.android.gms.gcm.GcmListenerService;
import com.pm.android.core.services.ErrorLogger;
import com.pm.android.services.ServiceLocator;
import com.pm.android.notifications.DeviceNotificationBroker;

public class PmGcmListenerService extends GcmListenerService {

    public static final String EXTRA_REGISTRATION_ID = "registration_id";
    public static final String EXTRA_REGISTRATION_ERROR = "error";
    public static final String EXTRA_UNREGISTERED = "unregistered";
    public static final String EXTRA_APPLICATION_PENDING_INTENT = "app";
    public static final String EXTRA_SENDER = "sender";
    public static final String EXTRA_TOTAL_DELETED = "total_deleted";
    public static final String EXTRA_VALUE_DELETE_MESSAGES = "deleted_messages";
    public static final String EXTRA_SPECIAL_MESSAGE = "message_type";
    public static final String EXTRA_MESSAGE = "message";
    public static final String EXTRA_AUTH_TOKEN = "token";

    @Override
    public void onMessageReceived(String from, Bundle data) {
        String message = data.getString(EXTRA_MESSAGE);
        // The text is logged before the null check, so a message with no text still shows up, as
        // "null".
        ServiceLocator.getInstance().get(ErrorLogger.class).logDebug("onMessageReceived: " + message);

        // A payload without a message key is logged and then dropped.
        if (message != null) {
            DeviceNotificationBroker.dispatch(this, message);
        }
    }
}
