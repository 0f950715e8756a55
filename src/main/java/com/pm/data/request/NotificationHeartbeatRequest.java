/*
 * Pairs a DeviceId with a NotificationsId, each null until its setter runs, and sends them with
 * the auth token. The reply is read as NotificationHeartbeatResponse. It carries the same two
 * fields as RegisterDeviceForNotificationsRequest.
 */
package com.pm.data.request;

import com.pm.data.AuthRequiredRequest;
import com.pm.model.notifications.NotificationHeartbeatResponse;

public class NotificationHeartbeatRequest extends AuthRequiredRequest<NotificationHeartbeatResponse> {
  private String DeviceId;
  private String NotificationsId;

  @Override
  public Class<NotificationHeartbeatResponse> getDataType() {
    return NotificationHeartbeatResponse.class;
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
