/*
 * Has no parameters: sending it with the auth token returns a GetPromotionsResponse.
 */
package com.pm.data.request;

import com.pm.data.AuthRequiredRequest;
import com.pm.model.upgrade.GetPromotionsResponse;

public class GetPromotionsRequest extends AuthRequiredRequest<GetPromotionsResponse> {
  @Override
  public Class<GetPromotionsResponse> getDataType() {
    return GetPromotionsResponse.class;
  }
}
