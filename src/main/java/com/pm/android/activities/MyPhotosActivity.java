/*
 * Lets the user add a photo from the camera, the gallery or Facebook, and lists the photos through
 * a MyPhotosFragment inside the navigation-drawer layout. A PhotoUploadManager, made anew in each
 * onCreate, holds the pending camera file name. onSaveInstanceState writes that name and onCreate
 * reads it back, so a capture still in progress survives recreation. onActivityResult records an
 * analytics event, prepares the photo on the manager for its source, then calls uploadPhoto.
 * uploadPhoto shows progress, then either reloads the fragment or shows a failure dialog.
 */
package com.pm.android.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.jw.android.huddroid.DialogBuilder;
import com.peoplemedia.singleparentmeet.R;
import com.pm.android.NavDrawerActivity;
import com.pm.android.analytics.AnalyticsTracker;
import com.pm.android.analytics.eventTracking.EventBuilder;
import com.pm.android.analytics.eventTracking.EventData;
import com.pm.android.analytics.eventTracking.EventType;
import com.pm.android.core.nav.NavLevel;
import com.pm.android.core.photoupload.PhotoInfo;
import com.pm.android.core.photoupload.PhotoUploadManager;
import com.pm.android.core.photoupload.PhotoUploader;
import com.pm.android.fragments.MyPhotosFragment;
import com.pm.android.registration.RegistrationRequestCodes;
import com.pm.android.ui.helpers.DialogHelper;
import com.pm.android.utils.PhotoUploadProvider;

import java.util.HashMap;
import java.util.Map;

@NavLevel(level = NavLevel.Level.Descendant)
public class MyPhotosActivity
        extends NavDrawerActivity
        implements PhotoUploadProvider
{
    private static final String TAG = MyPhotosActivity.class.getSimpleName();

    /**
     * Created once in the constructor, so the success callback in uploadPhoto reloads the same
     * instance that onCreate put into content_frame.
     */
    private final MyPhotosFragment photosFragment;
    private PhotoUploadManager photoUploader;

    @Override
    public PhotoUploadManager getPhotoUploader() {
        return photoUploader;
    }

    private void setPhotoUploader(PhotoUploadManager photoUploader) {
        this.photoUploader = photoUploader;
    }

    public MyPhotosActivity()
    {
        photosFragment = new MyPhotosFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Set before the saved bundle is read and before super.onCreate, because the restore
        // branch below writes the file name into it.
        setPhotoUploader(new PhotoUploadManager(this));

        if (savedInstanceState != null)
        {
            if (getPhotoUploader() != null &&
                    getPhotoUploader().getPhotoFileName() == null)
            {
                getPhotoUploader().setPhotoFileName(savedInstanceState.getString("cameraFileName"));
            }
            // hand an empty bundle to super so no fragment state is restored
            savedInstanceState = new Bundle();
        }

        super.onCreate(savedInstanceState);

        setContentView(R.layout.drawer_nav_view_app_bar);

        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);

        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, photosFragment).commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (outState != null) {
            // Uses the same key that onCreate reads, so a camera result that arrives after
            // recreation still finds the file the camera wrote.
            outState.putString("cameraFileName", getPhotoUploader().getPhotoFileName());
            outState.putBoolean("isUploading", getPhotoUploader().isUploading());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, final int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        RegistrationRequestCodes rc = RegistrationRequestCodes.fromRequestCode(requestCode);
        if(resultCode == Activity.RESULT_OK)
        {
            // Runs before the switch, so the event is sent for every RESULT_OK result, not only
            // for the three cases below; results that are not RESULT_OK do nothing.
            trackPhotoUpload(rc);
            switch(rc)
            {
                case PhotoUploadFromCamera:
                    // The camera returns no data to read, so this works from the file name the
                    // manager already holds before uploading.
                    getPhotoUploader().scanNewPhoto(this);
                    uploadPhoto();
                    break;
                case PhotoUploadFromGallery:
                    getPhotoUploader().setGalleryPhoto(data.getData());
                    uploadPhoto();
                    break;
                case PhotoUploadFromFacebook:
                    // The import is asynchronous: the upload starts only in onPhotoLoaded, and
                    // onError shows the failure dialog directly because no progress dialog is open
                    // yet.
                    getPhotoUploader().importFacebookPhoto(this, data.getStringExtra("NormalUrl"),
                            new PhotoUploader.FacebookPhotoListener()
                    {
                        @Override
                        public void onPhotoLoaded(PhotoInfo fbPhoto)
                        {
                            uploadPhoto();
                        }

                        @Override
                        public void onError()
                        {
                            showUploadFailure();
                        }
                    });
                    break;
            }
        }
    }

    /**
     * The upload-type value is the request code's enum name, for example PhotoUploadFromGallery,
     * and the screen name is TAG, "MyPhotosActivity".
     */
    private void trackPhotoUpload(RegistrationRequestCodes rc) {
        Map<String, String> eventData = new HashMap<>();
        eventData.put((EventData.photoUploadTypeKey), String.valueOf(rc.name()));

        EventData data = new EventBuilder()
                .setEventType(EventType.MEMBER_PHOTO_UPLOADED)
                .setParams(eventData)
                .setScreenName(TAG)
                .build();
        AnalyticsTracker.getInstance()
                        .track(data);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    private void showUploadFailure()
    {
        DialogBuilder.getInstance().with(this).setMessage("Failed to upload image.").show();
    }

    private void uploadPhoto()
    {
        // Both callbacks hide this dialog before anything else, so it does not stay up after
        // either outcome.
        final DialogHelper dialog = new DialogHelper(this);
        dialog.showProgress("Uploading your photo, please wait...");
        getPhotoUploader().upload(this, new PhotoUploadManager.UploadListener()
        {
            @Override
            public void onSuccess(int photoId)
            {
                dialog.hideProgress();
                // Reloading the list makes the new photo appear; photoId is not needed for that.
                photosFragment.loadPhotos();
            }

            @Override
            public void onFailure()
            {
                dialog.hideProgress();
                showUploadFailure();
            }
        }, false);
    }
}
