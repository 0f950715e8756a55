/*
 * Sends a DeviceId and a NotificationsId, each null until set, with the auth token; the reply is
 * read as RegisterDeviceForNotificationsResponse. Its fields match those of
 * NotificationHeartbeatRequest.
 */
package com.pm.data.request;

import com.pm.data.AuthRequiredRequest;
import com.pm.model.notifications.RegisterDeviceForNotificationsResponse;

public class RegisterDeviceForNotificationsRequest extends AuthRequiredRequest<RegisterDeviceForNotificationsResponse> {
  private String DeviceId;
  private String NotificationsId;

  @Override
  public Class<RegisterDeviceForNotificationsResponse> getDataType() {
    return RegisterDeviceForNotificationsResponse.class;
  }

  public String getDeviceId() {
    return DeviceId;
  }

  public void setDeviceId(String deviceId) {
    this.DeviceId = deviceId;
  }

  public String getNotificationsId() {
    return NotificationsId;
  }

  public void setNotificationsId(String notificationsId) {
    this.NotificationsId = notificationsId;
  }
}
