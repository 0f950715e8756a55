/*
 * Photo comment send request: the constructor fixes the type to PhotoComment, and the caller sets
 * the media id of the photo and the comment text.
 */
package com.pm.data.request;

import com.pm.model.communication.CommunicationType;

public class SendPhotoCommentRequest extends SendCommunicationRequest {
  private int MediaId;
  private String Text;

  public SendPhotoCommentRequest() {
    setCommunicationType(CommunicationType.PhotoComment);
  }

  public int getMediaId() {
    return MediaId;
  }

  public void setMediaId(int mediaId) {
    this.MediaId = mediaId;
  }

  public String getText() {
    return Text;
  }

  public void setText(String text) {
    this.Text = text;
  }
}
