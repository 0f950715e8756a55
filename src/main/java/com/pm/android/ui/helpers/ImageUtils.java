/*
 * correctOrientation reads the EXIF orientation of the file at a path, the kind of path
 * resolvePath yields, and rotates the bitmap to match.
 */
package com.pm.android.ui.helpers;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.IOException;

/**
 * Photo files: the file path behind a picked photo's Uri, and a bitmap turned upright by the
 * orientation its camera recorded.
 */
public class ImageUtils {

    /**
     * A file Uri gives its path, a content Uri the media store's path; null when there is none.
     */
    public static String resolvePath(Uri uri, Context context) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        // Asks the content resolver for the media store's DATA column, which holds the file path;
        // getColumnIndexOrThrow throws if the provider lacks that column.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            // No row leaves path null.
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }

    /**
     * Returns the bitmap as it is when the file has no rotation (or cannot be read).
     */
    public static Bitmap correctOrientation(Bitmap bitmap, String path) {
        int degrees = 0;
        try {
            // Only the three rotation values change degrees; normal, missing, flipped or
            // transposed orientations keep 0.
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degrees = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degrees = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degrees = 270;
                    break;
            }
        } catch (IOException e) {
            return bitmap;
        }
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // Returns a new bitmap built through the rotation matrix with filtering; a 90 or 270
        // degree turn swaps the sides, so 4000x3000 becomes 3000x4000.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
