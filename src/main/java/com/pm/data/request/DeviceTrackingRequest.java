/*
 * Sends the GoogleAnalyticsId given to the constructor as a plain DataRequest, not an
 * AuthRequiredRequest; the reply is read as the memberless TrackingData.
 */
package com.pm.data.request;

import com.pm.data.DataRequest;
import com.pm.data.TrackingData;

public class DeviceTrackingRequest extends DataRequest<TrackingData> {
  private String GoogleAnalyticsId;

  public DeviceTrackingRequest(String googleAnalyticsId) {
    GoogleAnalyticsId = googleAnalyticsId;
  }

  @Override
  public Class<TrackingData> getDataType() {
    return TrackingData.class;
  }

  public String getGoogleAnalyticsId() {
    return GoogleAnalyticsId;
  }
}
