/*
 * Plain mutable holder with public fields and no checks, so any of them may be null.
 */
package com.pm.android.core.photoupload;

import android.net.Uri;

import java.io.File;

/**
 * The photo selected for upload. Gallery photos have only a uri; camera and Facebook photos also
 * have their file.
 */
public class PhotoInfo {
    public PhotoType type;
    public File file;
    public Uri uri;
    public String url;
}
