/*
 * Shows the user's preview photo, taken from the host activity's photo uploader. When Next is
 * tapped, it records a completion event and passes null to the host's setActionFlags. The
 * disclaimer and the display event are set once per view creation, while the photo is reloaded on
 * every resume.
 */
package com.pm.android.registration;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.peoplemedia.singleparentmeet.R;
import com.pm.android.PeopleMediaFragment;
import com.pm.android.analytics.AnalyticsTracker;
import com.pm.android.analytics.eventTracking.EventBuilder;
import com.pm.android.analytics.eventTracking.EventData;
import com.pm.android.analytics.eventTracking.EventType;
import com.pm.android.core.photoupload.PhotoUploadManager;
import com.pm.android.core.services.EventTracker;
import com.pm.android.core.services.ErrorLogger;
import com.pm.android.utils.PhotoUploadProvider;
import com.pm.android.services.ServiceLocator;

import rx.Observable;

public class RegistrationPhotoConfirmFragment extends PeopleMediaFragment {

    /**
     * The host activity, cast when the view is created. Its setActionFlags receives null when the
     * user confirms.
     */
    private RegistrationHost session;
    /**
     * Fetched again from the activity on every resume.
     */
    private PhotoUploadManager photoUpload;

    private ImageView photoView;
    private TextView disclaimerText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        session = (RegistrationHost) getActivity();

        View view = inflater.inflate(R.layout.fragment_registrationphotoconfirm, container, false);

        view.findViewById(R.id.registrationphotoconfirm_button_next).setOnClickListener(this::registrationphotoconfirm_button_next);
        this.photoView = (ImageView) view.findViewById(R.id.registrationphotoconfirm_imageview_photo);
        this.disclaimerText = (TextView) view.findViewById(R.id.registrationphotoconfirm_textview_disclaimer_text);

        // Unlike the greeting screen, the disclaimer is set once here, not on every call to onResume().
        this.disclaimerText.setText(((RegistrationActivity) getActivity()).getDisclaimerProvider().getDisclaimerText());
        this.disclaimerText.setMovementMethod(LinkMovementMethod.getInstance());

        EventTracker analyticsTracker = ServiceLocator.getInstance().get(EventTracker.class);
        analyticsTracker.trackEvent("Registration", "RegPhotoConfirmDisplayed", null);

        return view;
    }

    void registrationphotoconfirm_button_next(View view) {
        this.completeConfirmation();
    }

    private void completeConfirmation() {
        EventData event = new EventBuilder().setEventType(EventType.REGISTRATION_PHOTO_CONFIRMATION_COMPLETE).build();
        AnalyticsTracker.getInstance().track(event);

        this.session.setActionFlags(null);
        ////****PHOTO CONFIRMATION COMPLETE****////
    }

    @Override
    public void onResume() {
        super.onResume();
        loadPhoto();
    }

    private void loadPhoto() {
        try {
            // If the activity is not a PhotoUploadProvider, the cast throws ClassCastException.
            // That is a RuntimeException, so the catch below logs it the same way as a null
            // uploader.
            this.photoUpload = ((PhotoUploadProvider) getActivity()).getPhotoUploader();
            if (photoUpload == null) {
                throw new RuntimeException("Unable to resolve photo upload process from container activity");
            }

            // loadPreviewBitmap runs while the argument to Observable.just is evaluated, which
            // happens on the calling thread. The schedulers only move delivery, so onPhotoLoaded
            // runs on the main thread.
            addSubscription(
                    Observable.just(this.photoUpload.loadPreviewBitmap(getContext()))
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(this::onPhotoLoaded)
            );
        }
        catch (RuntimeException e) {
            ServiceLocator.getInstance().get(ErrorLogger.class).logException(e, null);
        }
    }

    void onPhotoLoaded(Bitmap bitmap) {
        showPhoto(bitmap);
    }

    private void showPhoto(Bitmap bitmap) {
        // A null bitmap is logged but still passed on to setImageBitmap, so the image view shows
        // no photo.
        if (bitmap == null) {
            ServiceLocator.getInstance().get(ErrorLogger.class).logException(new RuntimeException("Bitmap not found from photo upload process"), null);
        }

        this.photoView.setImageBitmap(bitmap);
    }

    @Override
    public String getScreenName() {
        return RegistrationPhotoConfirmFragment.class.getSimpleName();
    }

}
