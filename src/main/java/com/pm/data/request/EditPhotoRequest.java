/*
 * Holds the edits for the photo named by MediaId as independent fields: a caption with its own
 * CaptionChanged flag, plus DeletePhoto and MakePrimaryPhoto flags. All of them stay false or
 * unset until their setters run, and the reply is read as EditPhotoResponse.
 */
package com.pm.data.request;

import com.pm.data.AuthRequiredRequest;
import com.pm.model.profile.EditPhotoResponse;

public class EditPhotoRequest extends AuthRequiredRequest<EditPhotoResponse> {
  /**
   * An int, so an id that was never set reads as 0.
   */
  private int MediaId;
  private String Caption;
  /**
   * setCaption does not touch this flag; the two are set separately.
   */
  private boolean CaptionChanged;
  private boolean DeletePhoto;
  private boolean MakePrimaryPhoto;

  @Override
  public Class<EditPhotoResponse> getDataType() {
    return EditPhotoResponse.class;
  }

  public int getMediaId() {
    return MediaId;
  }

  public void setMediaId(int mediaId) {
    this.MediaId = mediaId;
  }

  public String getCaption() {
    return Caption;
  }

  public void setCaption(String caption) {
    this.Caption = caption;
  }

  public boolean isCaptionChanged() {
    return CaptionChanged;
  }

  public void setCaptionChanged(boolean captionChanged) {
    this.CaptionChanged = captionChanged;
  }

  public boolean isDeletePhoto() {
    return DeletePhoto;
  }

  public void setDeletePhoto(boolean deletePhoto) {
    this.DeletePhoto = deletePhoto;
  }

  public boolean isMakePrimaryPhoto() {
    return MakePrimaryPhoto;
  }

  public void setMakePrimaryPhoto(boolean makePrimaryPhoto) {
    this.MakePrimaryPhoto = makePrimaryPhoto;
  }
}
