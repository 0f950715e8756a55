/*
 * Reply to registering the device for notifications; only IsError is carried.
 */
package com.pm.model.notifications;

import com.pm.model.core.Response;

public class RegisterDeviceForNotificationsResponse extends Response {
}
