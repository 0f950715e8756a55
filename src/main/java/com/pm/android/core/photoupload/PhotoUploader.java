/*
 * A PhotoInfo comes from createPhotoInfo or from the asynchronous Facebook download, and
 * uploadPhoto then compresses it on the calling thread before any request starts. Each network
 * step runs on the io scheduler and delivers its result on the main thread through a small
 * callback class (UploadInfoCallback, MediaUploadCallback, EditPhotoCallback), which re-enters
 * this class through a package-private method. The profile refresh both runs and is observed on
 * io, filtered by IsResponseSuccessfulFunc and saved by UpdateProfileCallback. The only state
 * shared across these steps is the uploading flag.
 */
package com.pm.android.core.photoupload;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.pm.android.core.services.DevOverrideHolder;
import com.pm.android.core.services.ErrorLogger;
import com.pm.android.core.data.DevOverride;
import com.pm.android.services.ServiceLocator;
import com.pm.android.memberdata.ProfileCache;
import com.pm.android.ui.helpers.ImageUtils;
import com.pm.data.ApiResponse;
import com.pm.data.DataRepository;
import com.pm.data.request.EditPhotoRequest;
import com.pm.data.request.SelfProfileDetailRequest;
import com.pm.data.request.UploadPhotoInformationRequest;
import com.pm.data.request.UploadToMediaServerRequest;
import com.pm.model.profile.ProfileDetailLevel;
import com.pm.model.profile.SelfProfileDetailResponse;
import com.pm.model.profile.UploadPhotoInformationResponse;
import com.pm.model.profile.UploadToMediaServerResponse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Runs the upload chain: compress, fetch an upload URL, post the bytes to the media server,
 * optionally make the photo primary, then refresh the cached profile. uploading becomes false on a
 * successful media server response or when no upload URL is received.
 */
public class PhotoUploader {

    /**
     * Set true at the start of uploadPhoto. The two cases named in the class comment clear it; any
     * other failure path leaves it unchanged.
     */
    private boolean uploading;

    /**
     * Returns null for a null uri. For Gallery photos the file is dropped, so decodeScaledBitmap
     * reads them through the ContentResolver and compressPhoto resolves their path with
     * ImageUtils.resolvePath.
     */
    public PhotoInfo createPhotoInfo(Uri uri, PhotoType photoType) {
        PhotoInfo photoInfo = null;
        if (uri != null) {
            photoInfo = new PhotoInfo();
            photoInfo.type = photoType;
            photoInfo.file = new File(uri.getPath());
            photoInfo.uri = uri;
            if (photoType == PhotoType.Gallery) {
                photoInfo.file = null;
            }
        }
        return photoInfo;
    }

    public void fetchFacebookPhoto(final Context context,
                                   final String profileImageUrl,
                                   FacebookPhotoListener listener) {
        // If isEmpty rejects the URL, onError runs synchronously and nothing is downloaded.
        if (org.apache.commons.lang3.StringUtils.isEmpty(profileImageUrl)) {
            listener.onError();
            return;
        }

        // Otherwise the download runs in an AsyncTask, and the listener is called later on the
        // main thread.
        downloadFacebookPhoto(context, profileImageUrl, listener);
    }

    /**
     * Camera and Cloud photos are decoded from their file, Gallery photos from their content uri,
     * and any other type gives null. Cloud photos ignore the scale factor and decode at full size;
     * with a factor of 4 a 4000x3000 camera photo decodes to about 1000x750. Every failure,
     * including running out of memory, yields null.
     */
    public Bitmap decodeScaledBitmap(Context context, PhotoInfo photoInfo, int photoScaleFactor) {
        Bitmap bitmap = null;
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        try {
            bmOptions.inSampleSize = (photoInfo.type == PhotoType.Cloud) ? 1 : photoScaleFactor;
            if (photoInfo.type == PhotoType.Camera
                    || photoInfo.type == PhotoType.Cloud) {
                String filePath = photoInfo.file.getAbsolutePath();
                bitmap = BitmapFactory.decodeFile(filePath, bmOptions);
            }

            if (photoInfo.type == PhotoType.Gallery) {
                bitmap = BitmapFactory.decodeStream(context.getContentResolver()
                        .openInputStream(photoInfo.uri), null, bmOptions);
            }
        } catch (OutOfMemoryError e) {
            bitmap = null;
        } catch (FileNotFoundException e) {
            bitmap = null;
        } catch (Exception e) {
            bitmap = null;
        }
        return bitmap;
    }

    public void uploadPhoto(final Context context,
                            final PhotoInfo photoInfo,
                            final PhotoUploadManager.UploadListener listener,
                            final boolean setMainPhoto) {
        // Compression happens synchronously on the caller's thread; a null result is allowed here
        // and is turned into onFailure in onUploadInfoReceived once the upload URL has been
        // fetched.
        byte[] data = compressPhoto(context, photoInfo);
        uploading = true;

        if (ServiceLocator.getInstance().get(DevOverrideHolder.class).getOverride() == null) {
            DevOverride.forDefinition(context, DevOverride.DevOverrideDefinitions.DEFAULT);
        }

        // The upload URL request carries a fixed device label and the site id from ProfileCache.
        UploadPhotoInformationRequest uploadUrlRequest =
                new UploadPhotoInformationRequest("Mobile Device",
                        ProfileCache.getInstance().getSiteId());

        DataRepository.getInstance()
                .fetchWithOptions(uploadUrlRequest, true)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(UploadInfoCallback.create(this, context, listener, data, setMainPhoto));
    }

    /**
     * If the response is null, unsuccessful or has no upload URL, uploading is cleared and the
     * listener's onFailure is called.
     */
    final void onUploadInfoReceived(Context context,
                                    PhotoUploadManager.UploadListener listener,
                                    byte[] photo,
                                    boolean setMain,
                                    ApiResponse<UploadPhotoInformationResponse> response) {
        // A successful response is assumed to have non-null data; only the upload URL is checked.
        if (response != null && response.isSuccessful()
                && response.getData().getUploadUrl() != null) {
            String uploadUrl = response.getData().getUploadUrl();
            DevOverride override = ServiceLocator.getInstance().get(DevOverrideHolder.class)
                    .getOverride();

            // With no override stored, the DEFAULT preset supplies the media host, taken from the
            // url_media_upload resource.
            if (override == null) {
                override = DevOverride.forDefinition(context, DevOverride.DevOverrideDefinitions.DEFAULT);
            }

            if (override != null && !TextUtils.isEmpty(override.getMediaHost())) {
                uploadUrl = uploadUrl.replace("images.example", override.getMediaHost());
            } else {
                listener.onFailure();
                return;
            }

            // photo is null when compressPhoto could not decode or compress the image.
            if (photo != null) {
                UploadToMediaServerRequest uploadToServerRequest =
                        new UploadToMediaServerRequest(uploadUrl, photo);
                DataRepository.getInstance()
                        .fetchWithOptions(uploadToServerRequest, true)
                        .subscribeOn(rx.schedulers.Schedulers.io())
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(MediaUploadCallback.create(this, setMain, listener));
            } else {
                listener.onFailure();
            }
        } else {
            uploading = false;
            listener.onFailure();
        }
    }

    /**
     * Entry point for MediaUploadCallback, which must be in this package to reach it.
     */
    void forwardMediaServerResponse(boolean setMain,
                                    PhotoUploadManager.UploadListener listener,
                                    ApiResponse<UploadToMediaServerResponse> response) {
        handleMediaServerResponse(response, setMain, listener);
    }

    /**
     * On success the flag is cleared before the media id is used. With setMainPhoto the listener
     * hears only after the edit request returns; otherwise it is told at once.
     */
    private void handleMediaServerResponse(ApiResponse<UploadToMediaServerResponse> response,
                                           boolean setMainPhoto,
                                           final PhotoUploadManager.UploadListener listener) {
        if (response != null && response.isSuccessful()) {
            uploading = false;
            String mediaId = response.getData().getMediaId();
            if (setMainPhoto) {
                // The media id should be numeric; fall back to 0 if it isn't
                int photoId = 0;
                try {
                    photoId = Integer.parseInt(mediaId);
                } catch (NumberFormatException e) {
                    Log.v(PhotoUploader.class.getSimpleName(), "Could not parse mediaId", e);
                }
                // The edit request marks the new media as the primary photo; its response goes to
                // onEditPhotoResponse through EditPhotoCallback.
                EditPhotoRequest editPhotoRequest = new EditPhotoRequest();
                editPhotoRequest.setMediaId(photoId);
                editPhotoRequest.setMakePrimaryPhoto(true);
                DataRepository.getInstance()
                        .fetchWithOptions(editPhotoRequest, true)
                        .subscribeOn(rx.schedulers.Schedulers.io())
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(EditPhotoCallback.create(this, listener, photoId));
            } else {
                // On this branch a non-numeric media id makes Integer.valueOf throw
                // NumberFormatException instead of falling back to 0.
                listener.onSuccess(Integer.valueOf(mediaId));
            }
        } else {
            listener.onFailure();
        }
    }

    /**
     * The edit response is not inspected; the listener gets the photo id whatever the edit
     * returned, and the profile is then refreshed.
     */
    void onEditPhotoResponse(PhotoUploadManager.UploadListener listener,
                             int photoId,
                             ApiResponse response) {
        notifyPhotoIdAndRefresh(listener, photoId);
    }

    /**
     * The listener is notified before the refresh starts. Because both subscribeOn and observeOn
     * use io, ProfileCache.saveProfile runs off the main thread, and the filter keeps null or
     * unsuccessful responses from reaching updateSelfProfile.
     */
    private void notifyPhotoIdAndRefresh(PhotoUploadManager.UploadListener listener, int photoId) {
        listener.onSuccess(photoId);
        DataRepository.getInstance()
                .fetchWithOptions(new SelfProfileDetailRequest(ProfileDetailLevel.Everything), true)
                .filter(IsResponseSuccessfulFunc.getInstance())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.schedulers.Schedulers.io())
                .subscribe(UpdateProfileCallback.getInstance());
    }

    /**
     * Boxed Boolean so that IsResponseSuccessfulFunc can return it from Func1.call.
     */
    static Boolean isResponseSuccessful(ApiResponse<SelfProfileDetailResponse> response) {
        return response != null && response.isSuccessful();
    }

    /**
     * Reads getData without a null check; it is reached only after IsResponseSuccessfulFunc has
     * passed the response.
     */
    static void updateSelfProfile(ApiResponse<SelfProfileDetailResponse> response) {
        ProfileCache.getInstance().saveProfile(response.getData().getProfile());
    }

    /**
     * The timestamped file name in the public Pictures directory keeps repeated imports apart. The
     * PhotoInfo is built before the task starts, and the same object is returned on success.
     */
    private void downloadFacebookPhoto(final Context context,
                                       final String profileImageUrl,
                                       final FacebookPhotoListener listener) {
        String fileName = String.format("myFacebookPhoto_%s.jpg", System.currentTimeMillis());
        File picturesDirectory = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);

        final PhotoInfo photoInfo = new PhotoInfo();
        photoInfo.type = PhotoType.Cloud;
        photoInfo.url = profileImageUrl;
        photoInfo.file = new File(picturesDirectory + File.separator + fileName);
        photoInfo.uri = Uri.fromFile(photoInfo.file);

        AsyncTask<String, Object, PhotoInfo> photoTask = new AsyncTask<String, Object, PhotoInfo>() {
            @Override
            protected PhotoInfo doInBackground(String[] params) {
                PhotoInfo result = null;

                Request request = new Request.Builder()
                        .url(params[0])
                        .build();

                // A new OkHttpClient is created for each download.
                OkHttpClient okHttpClient = new OkHttpClient();
                byte[] photoBytes = null;
                try {
                    photoBytes = okHttpClient.newCall(request).execute().body().bytes();
                } catch (IOException e) {
                    photoBytes = null;
                }

                if (photoBytes != null) {
                    // Errors while writing the file are printed and ignored, so the PhotoInfo is
                    // still returned even if the file was not written.
                    writePhotoFile(context, photoInfo, photoBytes);
                    result = photoInfo;
                }

                return result;
            }

            @Override
            protected void onPostExecute(PhotoInfo result) {
                // onPostExecute runs on the main thread, so the listener is always called there.
                deliverResult(result);
            }

            protected void deliverResult(PhotoInfo result) {
                super.onPostExecute(result);
                if (result == null) {
                    listener.onError();
                    return;
                }

                listener.onPhotoLoaded(result);
            }
        };
        // The URL becomes params[0] in doInBackground.
        photoTask.execute(profileImageUrl);
    }

    /**
     * Writes through the ContentResolver to a file uri for the PhotoInfo's file; open or write
     * errors are printed and not passed on.
     */
    private void writePhotoFile(Context context, PhotoInfo photoInfo, byte[] photoBytes) {
        try {
            ContentResolver resolver = context.getContentResolver();
            OutputStream outputStream = resolver.openOutputStream(Uri.fromFile(photoInfo.file));
            outputStream.write(photoBytes, 0, photoBytes.length);
            outputStream.flush();
            outputStream.close();
        } catch (FileNotFoundException notFound) {
            notFound.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The path is used only by correctOrientation; the bitmap is decoded at scale factor 4 and
     * encoded as JPEG at quality 100. A failed decode or orientation step returns null.
     */
    private byte[] compressPhoto(Context context, PhotoInfo photoInfo) {
        byte[] data = null;
        String srcPath = (photoInfo.file != null) ? photoInfo.file.getAbsolutePath() : null;
        String resolvedPath = srcPath;

        if (resolvedPath == null) {
            resolvedPath = ImageUtils.resolvePath(photoInfo.uri, context);
        }

        Bitmap bitmap = decodeScaledBitmap(context, photoInfo, 4);
        if (bitmap != null) {
            bitmap = ImageUtils.correctOrientation(bitmap, resolvedPath);
            if (bitmap != null) {
                try {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    data = out.toByteArray();
                } catch (Exception e) {
                    // Encoding errors are logged through the ErrorLogger service and give a null
                    // result.
                    ServiceLocator.getInstance().get(ErrorLogger.class).logException(e, null);
                }
            }
        }
        return data;
    }

    public interface FacebookPhotoListener {
        void onPhotoLoaded(PhotoInfo photoInfo);

        void onError();
    }

    public boolean getUploading() {
        return uploading;
    }
}
