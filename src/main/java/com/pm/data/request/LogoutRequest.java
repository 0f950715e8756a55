/*
 * Sends the GcmToken given to the constructor with the member's auth token; the reply is read as
 * LogoutResult.
 */
package com.pm.data.request;

import com.pm.data.AuthRequiredRequest;
import com.pm.model.LogoutResult;

public class LogoutRequest extends AuthRequiredRequest<LogoutResult> {
  private String GcmToken;

  public LogoutRequest(String gcmToken) {
    GcmToken = gcmToken;
  }

  @Override
  public Class<LogoutResult> getDataType() {
    return LogoutResult.class;
  }

  public String getGcmToken() {
    return GcmToken;
  }
}
