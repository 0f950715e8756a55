/*
 * Has no parameters; it is sent with the auth token, and its reply is the memberless TrackingData.
 */
package com.pm.data.request;

import com.pm.data.AuthRequiredRequest;
import com.pm.data.TrackingData;

public class SafetyAcknowledgementRequest extends AuthRequiredRequest<TrackingData> {
  @Override
  public Class<TrackingData> getDataType() {
    return TrackingData.class;
  }
}
