/*
 * Retrofit endpoints for registering, heartbeating and expiring push notifications for a device.
 * Each posts a raw JsonObject built by the caller, and MatchClient creates the proxy from the
 * plain HTTP base URL.
 */
package com.pm.android.networklib.api;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import com.google.gson.JsonObject;
import com.pm.model.notifications.NotificationHeartbeatResponse;
import com.pm.model.notifications.RegisterDeviceForNotificationsResponse;

public interface NotificationService {

    @POST("/api/RegisterDeviceForNotifications")
    @Headers("Content-Type: application/json")
    Call<RegisterDeviceForNotificationsResponse> registerDevice(@Body JsonObject request);

    @POST("/api/DeviceNotificationHeartbeat")
    @Headers("Content-Type: application/json")
    Call<NotificationHeartbeatResponse> heartbeat(@Body JsonObject request);

    /**
     * Because the reply is typed as Object, Gson maps whatever JSON comes back into generic maps,
     * lists or primitives.
     */
    @POST("/api/expiredevicenotifications")
    @Headers("Content-Type: application/json")
    Call<Object> expireDeviceNotifications(@Body JsonObject request);
}
