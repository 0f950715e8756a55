/*
 * Shows one member photo at full size, and a single tap navigates back. newInstance packs the
 * member id, an absolute photo URL and a gender code into the arguments. onCreateView reads them
 * back, picks a gender-specific placeholder, loads the photo with Picasso, and routes touches on
 * the image to a GestureDetector whose callbacks this fragment implements.
 */
package com.pm.android.profile;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.peoplemedia.singleparentmeet.R;
import com.pm.model.profile.Gender;
import com.pm.model.profile.MemberPhoto;
import com.pm.model.profile.MemberProfile;
import com.squareup.picasso.Picasso;

public class ProfilePhotoFragment extends Fragment implements GestureDetector.OnGestureListener {

    private String encodedProfileId;
    private Gender gender;
    /**
     * This initial value remains only when the fragment has no arguments bundle.
     */
    private String photoUrl = "???";
    private ImageView photoView;
    private GestureDetector gestureDetector;

    public static ProfilePhotoFragment newInstance(MemberPhoto currentPhoto, MemberProfile memberProfile) {
        ProfilePhotoFragment fragment = new ProfilePhotoFragment();
        Bundle bundle = new Bundle();
        // The key must match loadArguments exactly, spelling included.
        bundle.putString("encodedrofileid", memberProfile.getEncodedMemberId());
        // The URL is the literal "http:" followed by the photo's root URL and its full-size path.
        bundle.putString("photourl", "http:" + currentPhoto.getRootUrl() + currentPhoto.getFull());
        // A null gender is stored as DefaultOrUnknown's value, so forValue always receives a
        // defined code.
        bundle.putInt("membergender", (memberProfile.getGender() != null) ? memberProfile.getGender().getValue() : Gender.DefaultOrUnknown.getValue());
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        loadArguments();
        gestureDetector = new GestureDetector(this);

        View view = inflater.inflate(R.layout.fragment_profilephoto, null);
        // Only Male gets the male placeholder; every other gender, unknown included, gets the
        // female one.
        int defaultImg = (gender == Gender.Male) ? R.drawable.no_photo_m_wide : R.drawable.no_photo_f_wide;
        photoView = (ImageView) view.findViewById(R.id.fragment_profilephoto_image);
        Picasso.with(getContext()).load(photoUrl).placeholder(defaultImg).into(photoView);

        setupTouchListener(view);
        return view;
    }

    private void loadArguments() {

        Bundle bundle = getArguments();
        if (bundle != null) {
            encodedProfileId = bundle.getString("encodedrofileid");
            gender = Gender.forValue(bundle.getInt("membergender"));
            photoUrl = bundle.getString("photourl");
        }
    }


    private void setupTouchListener(View view) {
        // This replaces the detector made in onCreateView, and the listener reads the field at
        // touch time, so it uses this one.
        gestureDetector = new GestureDetector(this);
        photoView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });
    }

    @Override
    public final void onShowPress(MotionEvent e) {
    }

    @Override
    public final boolean onDown(MotionEvent e) {
        // Returning true from onDown keeps the gesture's later events coming to the detector,
        // which lets onSingleTapUp fire.
        return true;
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent e) {
        // Any single tap on the photo navigates back.
        getActivity().onBackPressed();
        return false;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public final void onLongPress(MotionEvent e) {
    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }
}
