/*
 * Lets a component supply the PhotoUploadManager used for photo uploads.
 */
package com.pm.android.utils;

import com.pm.android.core.photoupload.PhotoUploadManager;

public interface PhotoUploadProvider {
    PhotoUploadManager getPhotoUploader();
}
