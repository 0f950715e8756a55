/*
 * Has no parameters; it is sent with the auth token, and its reply is read as SafetyInfoResponse.
 */
package com.pm.data.request;

import com.pm.data.AuthRequiredRequest;
import com.pm.model.SafetyInfoResponse;

public class SafetyInfoRequest extends AuthRequiredRequest<SafetyInfoResponse> {
  @Override
  public Class<SafetyInfoResponse> getDataType() {
    return SafetyInfoResponse.class;
  }
}
