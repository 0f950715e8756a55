/*
 * Carries one MemberProfile, set before sending; the reply is read as BlockMemberResponse, and the
 * request needs the member's auth token.
 */
package com.pm.data.request;

import com.pm.data.AuthRequiredRequest;
import com.pm.model.profile.BlockMemberResponse;
import com.pm.model.profile.MemberProfile;

public class BlockMemberRequest extends AuthRequiredRequest<BlockMemberResponse> {
  private MemberProfile MemberProfile;

  @Override
  public Class<BlockMemberResponse> getDataType() {
    return BlockMemberResponse.class;
  }

  public MemberProfile getMemberProfile() {
    return MemberProfile;
  }

  public void setMemberProfile(MemberProfile memberProfile) {
    this.MemberProfile = memberProfile;
  }
}
