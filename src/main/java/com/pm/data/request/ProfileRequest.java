/*
 * Asks for one profile's details at a chosen ProfileDetailLevel, with a NoTrack flag. The reply is
 * read as ProfileDetailResponse, and the request needs the auth token.
 */
package com.pm.data.request;

import com.pm.data.AuthRequiredRequest;
import com.pm.model.profile.ProfileDetailLevel;
import com.pm.model.profile.ProfileDetailResponse;

public class ProfileRequest extends AuthRequiredRequest<ProfileDetailResponse> {
  private String ProfileId;
  private ProfileDetailLevel DetailLevel;
  /**
   * A boxed Boolean, but every constructor sets it, so it is never null here.
   */
  private Boolean NoTrack;

  public ProfileRequest(String profileId) {
    // Without a level, Everything is used.
    this(profileId, ProfileDetailLevel.Everything);
  }

  public ProfileRequest(String profileId, ProfileDetailLevel detailLevel) {
    ProfileId = profileId;
    DetailLevel = detailLevel;
    NoTrack = false;
  }

  /** With noTrack the view is not recorded for the other member. */
  public ProfileRequest(String profileId, boolean noTrack) {
    // Chains to the one-argument constructor, which sets NoTrack to false, then overrides it.
    this(profileId);
    NoTrack = noTrack;
  }

  @Override
  public Class<ProfileDetailResponse> getDataType() {
    return ProfileDetailResponse.class;
  }

  public String getProfileId() {
    return ProfileId;
  }

  public ProfileDetailLevel getDetailLevel() {
    return DetailLevel;
  }

  public Boolean getNoTrack() {
    return NoTrack;
  }
}
