/*
 * EncodedMemberId and SiteId name the member, and AddFavorite is the flag sent with them. The
 * reply is read as ManageFavoriteResponse, and the request needs the auth token.
 */
package com.pm.data.request;

import com.pm.data.AuthRequiredRequest;
import com.pm.model.interaction.ManageFavoriteResponse;

public class ManageFavoriteRequest extends AuthRequiredRequest<ManageFavoriteResponse> {
  private String EncodedMemberId;
  private int SiteId;
  /**
   * Stays false until setAddFavorite(true) is called.
   */
  private boolean AddFavorite;

  @Override
  public Class<ManageFavoriteResponse> getDataType() {
    return ManageFavoriteResponse.class;
  }

  public String getEncodedMemberId() {
    return EncodedMemberId;
  }

  public void setEncodedMemberId(String encodedMemberId) {
    this.EncodedMemberId = encodedMemberId;
  }

  public int getSiteId() {
    return SiteId;
  }

  public void setSiteId(int siteId) {
    this.SiteId = siteId;
  }

  public boolean isAddFavorite() {
    return AddFavorite;
  }

  public void setAddFavorite(boolean addFavorite) {
    this.AddFavorite = addFavorite;
  }
}
