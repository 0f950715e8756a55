/*
 * Needs no parameters and no auth token; the reply is read as GetLocationResponse.
 */
package com.pm.data.request;

import com.pm.data.DataRequest;
import com.pm.model.geo.GetLocationResponse;

public class LocationRequest extends DataRequest<GetLocationResponse> {
  @Override
  public Class<GetLocationResponse> getDataType() {
    return GetLocationResponse.class;
  }
}
