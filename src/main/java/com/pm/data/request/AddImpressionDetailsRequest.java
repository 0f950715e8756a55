/*
 * Carries no parameters: only its type matters, which sends it with the auth token and reads the
 * reply as AddImpressionDetailsResponse.
 */
package com.pm.data.request;

import com.pm.data.AuthRequiredRequest;
import com.pm.model.upgrade.AddImpressionDetailsResponse;

public class AddImpressionDetailsRequest extends AuthRequiredRequest<AddImpressionDetailsResponse> {
  @Override
  public Class<AddImpressionDetailsResponse> getDataType() {
    return AddImpressionDetailsResponse.class;
  }
}
