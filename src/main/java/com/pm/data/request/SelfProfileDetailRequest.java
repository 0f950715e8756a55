/*
 * Authenticated request for the member's own profile detail: the detail level is fixed at
 * construction and read back through getDetailLevel, and getDataType tells the data layer to read
 * the reply as a SelfProfileDetailResponse.
 */
package com.pm.data.request;

import com.pm.data.AuthRequiredRequest;
import com.pm.model.profile.ProfileDetailLevel;
import com.pm.model.profile.SelfProfileDetailResponse;

public class SelfProfileDetailRequest extends AuthRequiredRequest<SelfProfileDetailResponse> {
  private ProfileDetailLevel DetailLevel;

  public SelfProfileDetailRequest(ProfileDetailLevel detailLevel) {
    DetailLevel = detailLevel;
  }

  @Override
  public Class<SelfProfileDetailResponse> getDataType() {
    return SelfProfileDetailResponse.class;
  }

  public ProfileDetailLevel getDetailLevel() {
    return DetailLevel;
  }
}
