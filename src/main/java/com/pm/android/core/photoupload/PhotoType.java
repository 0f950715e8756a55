/*
 * Plain enum with no fields or behaviour; its three values name the sources.
 */
package com.pm.android.core.photoupload;

/**
 * Where a photo to upload came from: the camera file, a gallery uri, or a downloaded (Facebook)
 * copy.
 */
public enum PhotoType {
    Camera,
    Gallery,
    Cloud
}
