/*
 * Carries everything the second upload step needs (context, listener, compressed bytes and
 * make-primary flag) from uploadPhoto to PhotoUploader.onUploadInfoReceived once the upload URL
 * response arrives on the main thread. The bytes are compressed before the first request is sent,
 * so nothing is decoded again after it returns.
 */
package com.pm.android.core.photoupload;

import android.content.Context;

import com.pm.data.ApiResponse;
import com.pm.model.profile.UploadPhotoInformationResponse;

final class UploadInfoCallback implements rx.functions.Action1 {

    private final PhotoUploader owner;
    private final Context context;
    private final PhotoUploadManager.UploadListener listener;
    /**
     * Null when compression failed; onUploadInfoReceived then reports failure instead of
     * uploading.
     */
    private final byte[] data;
    private final boolean makePrimary;

    private UploadInfoCallback(PhotoUploader owner,
                               Context context,
                               PhotoUploadManager.UploadListener listener,
                               byte[] data,
                               boolean makePrimary) {
        this.owner = owner;
        this.context = context;
        this.listener = listener;
        this.data = data;
        this.makePrimary = makePrimary;
    }

    public static rx.functions.Action1 create(PhotoUploader owner,
                                Context context,
                                PhotoUploadManager.UploadListener listener,
                                byte[] data,
                                boolean makePrimary) {
        return new UploadInfoCallback(owner, context, listener, data, makePrimary);
    }

    @Override
    public void call(Object o) {
        // The emission is cast unchecked; a null or unsuccessful response clears the uploading
        // flag there and calls onFailure.
        owner.onUploadInfoReceived(context,
                listener,
                data,
                makePrimary,
                (ApiResponse<UploadPhotoInformationResponse>) o);
    }
}
