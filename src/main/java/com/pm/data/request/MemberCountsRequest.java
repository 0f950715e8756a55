/*
 * Carries no parameters; it is sent with the auth token, and its reply is read as
 * MemberCountsResponse.
 */
package com.pm.data.request;

import com.pm.data.AuthRequiredRequest;
import com.pm.model.member.MemberCountsResponse;

public class MemberCountsRequest extends AuthRequiredRequest<MemberCountsResponse> {
  @Override
  public Class<MemberCountsResponse> getDataType() {
    return MemberCountsResponse.class;
  }
}
