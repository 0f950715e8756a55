/*
 * Makes sure this device has a GCM token and has reported it to the server API, with the work done
 * on the IntentService worker thread. onHandleIntent reads the stored token from the notification
 * manager singleton. With no token, registerWithGcm asks InstanceID for one, stores it and then
 * reports it; with a token not yet marked registered, it only reports it again.
 * registerTokenWithPmApi sends the token with the Android device id, and on a successful response
 * registrationComplete sets the registered flag and the last ping time. Failures are only logged,
 * so the flag stays false and a later start tries again.
 */
package com.pm.android.notifications.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.iid.InstanceID;
import com.peoplemedia.singleparentmeet.R;
import com.pm.android.core.services.ErrorLogger;
import com.pm.android.core.services.UserSession;
import com.pm.android.services.ServiceLocator;
import com.pm.android.notifications.PeopleMediaNotificationManager;
import com.pm.data.ApiResponse;
import com.pm.data.DataRepository;
import com.pm.data.request.RegisterDeviceForNotificationsRequest;
import com.pm.model.notifications.RegisterDeviceForNotificationsResponse;

import java.io.IOException;
import java.util.Date;

import rx.Subscriber;

public class GcmRegistrationService extends IntentService {
    /**
     * The name passed to IntentService names its worker thread.
     */
    public GcmRegistrationService() {
        super(GcmRegistrationService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The token is null before the first registration and after PmInstanceIDListenerService
        // clears it on a token refresh.
        String token = PeopleMediaNotificationManager.getInstance().getGcmToken();
        if (token == null) {
            registerWithGcm();
        } else {
            // A token that is already marked registered leads to no work at all.
            if (!PeopleMediaNotificationManager.getInstance().isTokenRegisteredWithApi()) {
                //Token exists but has not been registered with API - attempt to register again.
                registerTokenWithPmApi(token);
            }
        }
    }

    private void registerWithGcm() {
        InstanceID instanceID = InstanceID.getInstance(this);
        try {
            // getToken blocks on the network, which the background worker thread allows.
            String token = instanceID.getToken(getString(R.string.gcm_sender_id), "GCM", null);
            // The token is stored before the API call, so if reporting fails, the next run takes
            // the re-register branch instead of requesting a new token.
            PeopleMediaNotificationManager.getInstance().setGcmToken(token);
            registerTokenWithPmApi(token);
        } catch (IOException e) {
            ServiceLocator.getInstance().get(ErrorLogger.class).logException(e, null);
        }
    }

    private void registerTokenWithPmApi(final String token) {
        try {
            UserSession userSession = ServiceLocator.getInstance().get(UserSession.class);
            String userDeviceId = userSession.getAndroidId();
            // With an empty device id, no request is sent and nothing is logged, and the
            // registered flag stays false.
            if (!TextUtils.isEmpty(userDeviceId)) {
                RegisterDeviceForNotificationsRequest request = new RegisterDeviceForNotificationsRequest();
                request.setDeviceId(userDeviceId);
                request.setNotificationsId(token);
                DataRepository.getInstance().fetch(request)
                        .subscribe(new Subscriber<ApiResponse<RegisterDeviceForNotificationsResponse>>() {
                            @Override
                            public void onCompleted() {
                                //Do nothing
                            }

                            @Override
                            public void onError(Throwable e) {
                                String[] tags = {"registerTokenWithPmApi"};
                                ServiceLocator.getInstance().get(ErrorLogger.class).logException(e, tags);
                            }

                            @Override
                            public void onNext(ApiResponse<RegisterDeviceForNotificationsResponse> response) {
                                // The token is final so the callback can pass it on.
                                registrationComplete(response, token);
                            }
                        });
            }
        } catch (Exception e) {
            ServiceLocator.getInstance().get(ErrorLogger.class).logException(e, null);
        }
    }

    private void registrationComplete(ApiResponse<RegisterDeviceForNotificationsResponse> response, String token) {
        // A null or unsuccessful response is only logged at debug level, and the flag stays false
        // for a retry.
        if (response == null || !response.isSuccessful()) {
            String error = response != null ? response.getErrorMessage() : null;
            if (TextUtils.isEmpty(error)) {
                error = "Unknown error";
            }

            ServiceLocator.getInstance().get(ErrorLogger.class).logDebug("Error registering device with API: " + error);
        } else {
            PeopleMediaNotificationManager.getInstance().setTokenRegisteredWithApi(true);
            // The ping time is in epoch milliseconds.
            PeopleMediaNotificationManager.getInstance().setLastApiPing(new Date().getTime());
        }
    }
}
