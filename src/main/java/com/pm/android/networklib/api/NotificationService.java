package com.pm.android.networklib.api;

import a.b.o;
import a.b_2;

import com.google.gson.m;
import com.pm.model.notifications.NotificationHeartbeatResponse;
import com.pm.model.notifications.RegisterDeviceForNotificationsResponse;

public interface NotificationService {

    @o(a = "/api/RegisterDeviceForNotifications")
    @a.b.k(a = "Content-Type: application/json")
    b_2<RegisterDeviceForNotificationsResponse> registerDevice(@a.b.a_2 m request);

    @o(a = "/api/DeviceNotificationHeartbeat")
    @a.b.k(a = "Content-Type: application/json")
    b_2<NotificationHeartbeatResponse> heartbeat(@a.b.a_2 m request);

    @o(a = "/api/expiredevicenotifications")
    @a.b.k(a = "Content-Type: application/json")
    b_2<Object> expireDeviceNotifications(@a.b.a_2 m request);
}
