/*
 * Authenticated request, built in one step from a source string and a site id, that fetches an
 * UploadPhotoInformationResponse. The class exposes no getters for either value.
 */
package com.pm.data.request;

import com.pm.data.AuthRequiredRequest;
import com.pm.model.profile.UploadPhotoInformationResponse;

public class UploadPhotoInformationRequest extends AuthRequiredRequest<UploadPhotoInformationResponse> {
  private String Source;
  private int SiteId;

  public UploadPhotoInformationRequest(String source, int siteId) {
    Source = source;
    SiteId = siteId;
  }

  @Override
  public Class<UploadPhotoInformationResponse> getDataType() {
    return UploadPhotoInformationResponse.class;
  }
}
