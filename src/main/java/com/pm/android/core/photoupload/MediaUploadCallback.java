/*
 * Carries the make-primary flag and the listener from the media-server upload to
 * PhotoUploader.forwardMediaServerResponse. PhotoUploader.onUploadInfoReceived creates one for
 * each upload, once the request holds the rewritten upload URL.
 */
package com.pm.android.core.photoupload;

import com.pm.data.ApiResponse;
import com.pm.model.profile.UploadToMediaServerResponse;

final class MediaUploadCallback implements rx.functions.Action1 {

    private final PhotoUploader owner;
    private final boolean makePrimary;
    private final PhotoUploadManager.UploadListener listener;

    private MediaUploadCallback(PhotoUploader owner,
                                boolean makePrimary,
                                PhotoUploadManager.UploadListener listener) {
        this.owner = owner;
        this.makePrimary = makePrimary;
        this.listener = listener;
    }

    public static rx.functions.Action1 create(PhotoUploader owner,
                                boolean makePrimary,
                                PhotoUploadManager.UploadListener listener) {
        return new MediaUploadCallback(owner, makePrimary, listener);
    }

    @Override
    public void call(Object response) {
        // The emission is cast unchecked; a null response is passed on and reported there as a
        // failure.
        owner.forwardMediaServerResponse(makePrimary,
                listener,
                (ApiResponse<UploadToMediaServerResponse>) response);
    }
}
