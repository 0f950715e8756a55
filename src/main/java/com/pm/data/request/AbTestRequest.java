/*
 * Requests an AbTestResponse; its one setting, IncludeInactive, is fixed by the constructor and
 * has no setter.
 */
package com.pm.data.request;

import com.pm.data.DataRequest;
import com.pm.model.test.AbTestResponse;

public class AbTestRequest extends DataRequest<AbTestResponse> {
  private boolean IncludeInactive;

  public AbTestRequest(boolean includeInactive) {
    IncludeInactive = includeInactive;
  }

  @Override
  public Class<AbTestResponse> getDataType() {
    return AbTestResponse.class;
  }
}
