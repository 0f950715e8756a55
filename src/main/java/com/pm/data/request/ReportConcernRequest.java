/*
 * Describes a concern about a member: the MemberProfile, an optional MediaId, a ConcernType, a
 * BlockMember flag and AdditionalInfo text. The reply is read as ReportConcernResponse, and the
 * request needs the auth token.
 */
package com.pm.data.request;

import com.pm.data.AuthRequiredRequest;
import com.pm.model.profile.ConcernType;
import com.pm.model.profile.MemberProfile;
import com.pm.model.profile.ReportConcernResponse;

public class ReportConcernRequest extends AuthRequiredRequest<ReportConcernResponse> {
  private MemberProfile MemberProfile;
  /**
   * MediaId and BlockMember are boxed, so either can be left null rather than 0 or false.
   */
  private Integer MediaId;
  private ConcernType ConcernType;
  private Boolean BlockMember;
  private String AdditionalInfo;

  @Override
  public Class<ReportConcernResponse> getDataType() {
    return ReportConcernResponse.class;
  }

  public MemberProfile getMemberProfile() {
    return MemberProfile;
  }

  public void setMemberProfile(MemberProfile memberProfile) {
    this.MemberProfile = memberProfile;
  }

  public Integer getMediaId() {
    return MediaId;
  }

  public void setMediaId(Integer mediaId) {
    this.MediaId = mediaId;
  }

  public ConcernType getConcernType() {
    return ConcernType;
  }

  public void setConcernType(ConcernType concernType) {
    this.ConcernType = concernType;
  }

  public Boolean getBlockMember() {
    return BlockMember;
  }

  public void setBlockMember(Boolean blockMember) {
    this.BlockMember = blockMember;
  }

  public String getAdditionalInfo() {
    return AdditionalInfo;
  }
}
