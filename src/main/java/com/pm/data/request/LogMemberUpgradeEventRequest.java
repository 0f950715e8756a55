/*
 * Carries no parameters; it is sent with the auth token, and its reply is read as
 * LogMemberUpgradeEventResponse.
 */
package com.pm.data.request;

import com.pm.data.AuthRequiredRequest;
import com.pm.model.upgrade.LogMemberUpgradeEventResponse;

public class LogMemberUpgradeEventRequest extends AuthRequiredRequest<LogMemberUpgradeEventResponse> {
  @Override
  public Class<LogMemberUpgradeEventResponse> getDataType() {
    return LogMemberUpgradeEventResponse.class;
  }
}
