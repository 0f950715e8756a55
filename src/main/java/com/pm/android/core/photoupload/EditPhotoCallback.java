/*
 * Carries the listener and photo id from the make-primary edit request to
 * PhotoUploader.onEditPhotoResponse when that request emits its response.
 */
package com.pm.android.core.photoupload;

import com.pm.data.ApiResponse;

final class EditPhotoCallback implements rx.functions.Action1 {

    private final PhotoUploader owner;
    private final PhotoUploadManager.UploadListener listener;
    private final int photoId;

    private EditPhotoCallback(PhotoUploader owner, PhotoUploadManager.UploadListener listener, int photoId) {
        this.owner = owner;
        this.listener = listener;
        this.photoId = photoId;
    }

    public static rx.functions.Action1 create(PhotoUploader owner, PhotoUploadManager.UploadListener listener, int photoId) {
        return new EditPhotoCallback(owner, listener, photoId);
    }

    @Override
    public void call(Object o) {
        // The emission is cast to ApiResponse, so any other type throws ClassCastException.
        owner.onEditPhotoResponse(listener, photoId, (ApiResponse) o);
    }
}
