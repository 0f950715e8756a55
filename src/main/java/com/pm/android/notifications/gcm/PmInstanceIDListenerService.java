/*
 * On a token refresh, clears the stored token and registered flag, then starts
 * GcmRegistrationService, which then requests and reports a new token. The clearing must come
 * first so that the service sees a null token.
 */
package com.pm.android.notifications.gcm;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;
import com.pm.android.notifications.PeopleMediaNotificationManager;

public class PmInstanceIDListenerService extends InstanceIDListenerService {
    @Override
    public void onTokenRefresh() {
        PeopleMediaNotificationManager.getInstance().setGcmToken(null);
        PeopleMediaNotificationManager.getInstance().setTokenRegisteredWithApi(false);

        Intent intent = new Intent(this, GcmRegistrationService.class);
        startService(intent);
    }
}
