/*
 * A plain DataRequest, not an AuthRequiredRequest, that carries an upload URL and the bytes for it
 * and is answered by an UploadToMediaServerResponse. getData returns the same array the
 * constructor received, so changing that array later changes what getData returns.
 */
package com.pm.data.request;

import com.pm.data.DataRequest;
import com.pm.model.profile.UploadToMediaServerResponse;

public class UploadToMediaServerRequest extends DataRequest<UploadToMediaServerResponse> {
  private String UploadURL;
  private byte[] Data;

  public UploadToMediaServerRequest(String uploadURL, byte[] data) {
    UploadURL = uploadURL;
    Data = data;
  }

  @Override
  public Class<UploadToMediaServerResponse> getDataType() {
    return UploadToMediaServerResponse.class;
  }

  public String getUploadURL() {
    return UploadURL;
  }

  public byte[] getData() {
    return Data;
  }
}
