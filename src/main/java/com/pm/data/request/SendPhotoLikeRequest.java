/*
 * Photo like send request: the constructor fixes the type to PhotoLike, and only the media id of
 * the liked photo is set.
 */
package com.pm.data.request;

import com.pm.model.communication.CommunicationType;

public class SendPhotoLikeRequest extends SendCommunicationRequest {
  private int MediaId;

  public SendPhotoLikeRequest() {
    setCommunicationType(CommunicationType.PhotoLike);
  }

  public int getMediaId() {
    return MediaId;
  }

  public void setMediaId(int mediaId) {
    this.MediaId = mediaId;
  }
}
