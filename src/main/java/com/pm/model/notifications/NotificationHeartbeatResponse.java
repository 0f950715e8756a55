/*
 * Reply to a notification heartbeat; only the inherited IsError flag is carried.
 */
package com.pm.model.notifications;

import com.pm.model.core.Response;

public class NotificationHeartbeatResponse extends Response {
}
