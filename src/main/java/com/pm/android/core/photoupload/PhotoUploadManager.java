package com.pm.android.core.photoupload;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.pm.android.PeopleMediaActivity;
import com.pm.android.facebook.FacebookImportActivity;
import com.pm.android.registration.RegistrationRequestCodes;
import com.pm.android.ui.helpers.ImageUtils;

import java.io.File;
import java.util.List;

/**
 * Tracks one selected photo at a time. Each camera, gallery or Facebook selection replaces
 * photoInfo, and upload() sends whatever it holds at that moment.
 */
public class PhotoUploadManager {

    private static final String LOG_TAG = PhotoUploadManager.class.getSimpleName();

    /**
     * Creates a new file name for a picture to be taken with the camera. The file
     * name uses the current time in milliseconds so that each file name is unique
     * when used in the uri passed to the start camera function.
     *
     * @return The file name
     */
    public String newPhotoFileName() {
        // Two calls within the same millisecond produce the same name.
        return String.format("myPhoto_%s.jpg", System.currentTimeMillis());
    }

    private final PhotoUploader uploader = new PhotoUploader();
    private PhotoInfo photoInfo;

    private String photoFileName;
    private Uri captureUri;

    public boolean isUploading() {
        return uploader.getUploading();
    }

    /**
     * The activity argument is not kept or used.
     */
    public PhotoUploadManager(final PeopleMediaActivity activity) {
    }

    /**
     * The Fragment variants do nothing when page.isAdded() is false, so no result ever comes back for
     * that request.
     */
    public void startGalleryPick(Fragment page) {
        if (page.isAdded()) {
            Intent pickIntent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            page.startActivityForResult(pickIntent,
                    RegistrationRequestCodes.PhotoUploadFromGallery.getCode());
        }
    }

    public void startCamera(Fragment fragment) {
        if (fragment.isAdded()) {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The name and uri are kept so scanNewPhoto can locate the file the camera writes to
            // the EXTRA_OUTPUT uri once it returns.
            photoFileName = newPhotoFileName();
            captureUri = createPictureUri(photoFileName);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
            fragment.startActivityForResult(cameraIntent,
                    RegistrationRequestCodes.PhotoUploadFromCamera.getCode());
        }
    }

    public void startFacebookImport(Fragment fragment) {
        if (fragment.isAdded()) {
            fragment.startActivityForResult(new Intent(fragment.getContext(), FacebookImportActivity.class),
                    RegistrationRequestCodes.PhotoUploadFromFacebook.getCode());
        }
    }

    public void startGalleryPick(Activity page) {
        page.startActivityForResult(new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                RegistrationRequestCodes.PhotoUploadFromGallery.getCode());
    }

    public void startCamera(Activity page) {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        photoFileName = newPhotoFileName();
        captureUri = createPictureUri(photoFileName);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
        page.startActivityForResult(cameraIntent,
                RegistrationRequestCodes.PhotoUploadFromCamera.getCode());
    }

    public void startFacebookImport(Activity page) {
        page.startActivityForResult(new Intent(page, FacebookImportActivity.class),
                RegistrationRequestCodes.PhotoUploadFromFacebook.getCode());
    }

    /**
     * captureUri can be rebuilt from photoFileName alone, so a name restored through
     * setPhotoFileName is enough. The broadcast asks the media scanner to index the new file.
     */
    public void scanNewPhoto(Context activity) {
        if (captureUri == null) {
            captureUri = createPictureUri(photoFileName);
        }

        photoInfo = uploader.createPhotoInfo(captureUri, PhotoType.Camera);
        Intent mediaScanIntent =
                new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(photoInfo.uri);
        activity.sendBroadcast(mediaScanIntent);
    }

    /**
     * For Gallery photos createPhotoInfo keeps only the uri; the file is dropped. A null uri
     * leaves photoInfo null.
     */
    public void setGalleryPhoto(Uri selectedImageUri) {
        photoInfo = uploader.createPhotoInfo(selectedImageUri, PhotoType.Gallery);
        Log.v(LOG_TAG, "Photo:" + photoInfo);
    }

    public void importFacebookPhoto(Context context,
                                    String photoUrl,
                                    final PhotoUploader.FacebookPhotoListener listener) {
        // photoInfo is replaced only on success. On error the previous selection stays in place.
        uploader.fetchFacebookPhoto(context, photoUrl, new PhotoUploader.FacebookPhotoListener() {
            @Override
            public void onPhotoLoaded(PhotoInfo photo) {
                photoInfo = photo;
                listener.onPhotoLoaded(photo);
            }

            @Override
            public void onError() {
                listener.onError();
            }
        });
    }

    /**
     * Check this before startCamera. Starting ACTION_IMAGE_CAPTURE with no handling activity
     * throws ActivityNotFoundException.
     */
    public boolean canCapturePhoto(Context context) {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> activities = packageManager.queryIntentActivities(cameraIntent,
                PackageManager.MATCH_DEFAULT_ONLY);
        return activities != null && activities.size() > 0;
    }

    /**
     * sendMediaId arrives in PhotoUploader as setMainPhoto.
     */
    public void upload(Context context, UploadListener listener, boolean sendMediaId) {
        uploader.uploadPhoto(context, photoInfo, listener, sendMediaId);
    }

    /**
     * Loads a scaled-down preview of the current photo with its orientation corrected.
     * The path is taken from the photo's file if there is one, otherwise it is resolved
     * from the photo's URI.
     *
     * @param context Used to resolve the URI and open the photo
     * @return A bitmap, or null if no path can be resolved or the photo can't be decoded.
     */
    public Bitmap loadPreviewBitmap(Context context) {
        Bitmap bitmap = null;

        // photoInfo must be set before this call; a null photoInfo throws here.
        String srcPath = (photoInfo.file != null) ? photoInfo.file.getAbsolutePath() : null;
        String resolvedPath = srcPath;
        if ((resolvedPath == null) && (photoInfo.uri != null)) {
            resolvedPath = ImageUtils.resolvePath(photoInfo.uri, context);
        }

        if (resolvedPath != null) {
            // Sample size 8 reads every 8th pixel on each side, so a 4000x3000 photo decodes as
            // 500x375. Cloud photos ignore the factor and decode at full size.
            Bitmap srcBitmap = uploader.decodeScaledBitmap(context, photoInfo, 8);
            bitmap = ImageUtils.correctOrientation(srcBitmap, resolvedPath);
        }

        return bitmap;
    }

    /**
     * Returns a Uri for a picture file in the public pictures directory. The resulting
     * file can then be created and written to.
     *
     * @param fileName The ultimate name of the file
     * @return The Uri for the file name.
     */
    private static Uri createPictureUri(String fileName) {
        File picturesDirectory = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);
        return Uri.fromFile(new File(picturesDirectory + File.separator + fileName));
    }

    public String getPhotoFileName() {
        return photoFileName;
    }

    public void setPhotoFileName(String photoFileName) {
        this.photoFileName = photoFileName;
    }

    public interface UploadListener {
        void onSuccess(int photoId);

        void onFailure();
    }
}
