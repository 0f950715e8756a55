/*
 * Shows a member profile through data binding. The encoded id from the arguments builds a
 * ProfilePresenter, which is bound as the profile, while this fragment is bound as the view model
 * that receives click callbacks. Each onStart subscribes to the presenter's message and profile
 * streams and then asks it to load; a loaded profile and each resume refresh the toolbar title.
 * Collapsing the app bar drives two fades: the photo thumbnail appears near full collapse, and the
 * like button hides once collapse begins. Photo, contact, edit and more clicks open photo screens
 * or dialogs.
 */
package com.pm.android.profile;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;

import com.peoplemedia.singleparentmeet.R;
import com.pm.android.NavDrawerActivity;
import com.pm.android.PeopleMediaFragment;
import com.pm.android.activities.MyPhotosActivity;
import com.pm.android.core.services.DevOverrideHolder;
import com.pm.android.fragments.BlockMemberDialog;
import com.pm.android.fragments.ReportConcernDialog;
import com.pm.android.fragments.SendMessageDialog;
import com.pm.android.services.ServiceLocator;
import com.pm.databinding.FragmentProfileBinding;
import com.pm.model.profile.MemberProfile;

public class ProfileFragment extends PeopleMediaFragment implements AppBarLayout.OnOffsetChangedListener, ProfileListener {

    /**
     * Returned by getScreenName.
     */
    private static final String tag = ProfileFragment.class.getSimpleName();

    private FragmentProfileBinding binding;
    private ProfilePresenter viewModel;
    private View rootView;
    private Toolbar toolbar;
    private String encodedProfileId;

    /**
     * These flags record the last animated state, so each threshold crossing animates only once.
     * Their starting values match the initial views: the thumbnail is hidden in onCreateView, and
     * the like button starts shown.
     */
    private boolean photoThumbShown = false;
    private boolean likeShown = true;
    private boolean photoLoaded = false;

    /**
     * The id is stored under "encodedprofileid", the key onCreateView reads back. It may be null
     * when the activity had no extra.
     */
    public static ProfileFragment newInstance(String oneKey) {
        ProfileFragment fragment = new ProfileFragment();
        Bundle bundle = new Bundle();
        bundle.putString("encodedprofileid", oneKey);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // getArguments is dereferenced directly, so the fragment must be built through
        // newInstance.
        encodedProfileId = getArguments().getString("encodedprofileid");
        binding = (FragmentProfileBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_profile, container, false);
        // A new presenter is built every time the view is created, using the fragment's current
        // context.
        viewModel = new ProfilePresenter(getContext(), encodedProfileId);
        binding.setProfile(viewModel);
        binding.setViewModel(this);

        rootView = binding.getRoot();
        ((AppBarLayout) rootView.findViewById(R.id.app_bar)).addOnOffsetChangedListener(this);

        // A zero duration with fill-after hides the thumbnail at once, which matches
        // photoThumbShown starting false.
        animateAlpha(rootView.findViewById(R.id.photoThumb), 0, View.INVISIBLE);
        // The toolbar is kept so onActivityCreated can make it the action bar and updateTitle can
        // show the username on it.
        toolbar = (Toolbar) rootView.findViewById(R.id.app_toolbar);
        return rootView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The parent must implement ProfileMarker, and the cast below also requires it to be a
        // NavDrawerActivity.
        if (!(getActivity() instanceof ProfileMarker)) {
            throw new RuntimeException("ProfilePresenter not implemented in parent activity");
        }

        NavDrawerActivity activity = (NavDrawerActivity) getActivity();
        activity.setSupportActionBar(toolbar);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The action bar title is cleared; updateTitle later sets the username directly on the
        // toolbar.
        activity.getSupportActionBar().setTitle((CharSequence) null);

    }

    private void updateTitle() {
        if (toolbar != null) {
            toolbar.setTitle(viewModel.getUsername());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // viewModel is null if onCreateView never ran.
        if (viewModel != null) {
            viewModel.onDestroy();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Both streams are subscribed before loadProfile is called, so the handlers are in place
        // when the load reports.
        addSubscription(viewModel.observeMessages().subscribe(this::showMessage));
        addSubscription(viewModel.observeProfile().subscribe(this::onProfileLoaded));
        viewModel.loadProfile();
    }

    void showMessage(String message) {
        showSnackbar(message);
    }

    /**
     * The profile value itself is not used; its arrival only triggers a title refresh from the
     * presenter.
     */
    void onProfileLoaded(MemberProfile newProfile) {
        updateTitle();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateTitle();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 40435 is the request code that openProfilePhotos uses. A reload happens only when that
        // screen returns RESULT_OK with a "refreshProfile" extra.
        if (requestCode == 40435) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                if (data.hasExtra("refreshProfile")) {
                    // Refresh the profile
                    viewModel.loadProfile();
                }

            }
        }
    }

    @Override
    public void onPhotoClick() {
        // Clicks are ignored until a profile is loaded. With a primary photo, the gallery opens.
        // On your own profile without a photo, MyPhotos opens. Otherwise the presenter sends a
        // missing-picture request.
        if (viewModel.hasProfile()) {
            if (viewModel.hasPrimaryPhoto()) {
                openProfilePhotos();
            } else if (viewModel.isOwnProfile()) {
                openMyPhotos();
            } else {
                requestAddPhoto();
            }
        }
    }

    private void openProfilePhotos() {
        Intent i = new Intent(getActivity(), ProfilePhotosActivity.class);
        i.putExtra("EncodedMemberProfileId", encodedProfileId);
        // The screen is started for a result under 40435, so onActivityResult can reload the
        // profile.
        startActivityForResult(i, 40435);
    }

    private void openMyPhotos() {
        Intent intent = new Intent(getActivity(), MyPhotosActivity.class);
        // This is started from the activity rather than the fragment, so no result returns to this
        // fragment.
        getActivity().startActivity(intent);
    }

    private void requestAddPhoto() {
        viewModel.sendMissingPictureRequest();
    }


    @Override
    public void onContactClick() {

        DevOverrideHolder devDat = ServiceLocator.getInstance().get(DevOverrideHolder.class);

        // The message dialog opens only once a profile is loaded, because it needs the username.
        if (viewModel.hasProfile()) {
            FragmentTransaction fm = getFragmentManager().beginTransaction();
            DialogFragment sendMessageDialog = SendMessageDialog.newInstance(null, viewModel.getUsername(), encodedProfileId, null, null, false);
            // Style 0 is DialogFragment.STYLE_NORMAL, combined with the Holo dialog theme.
            sendMessageDialog.setStyle(0, android.R.style.Theme_Holo_Dialog);
            sendMessageDialog.show(fm, "send_message");
        }

    }

    @Override
    public void onEditClick() {
        FragmentTransaction fm = getFragmentManager().beginTransaction();
        // This opens the block-member dialog with the username, the id and the presenter's site
        // id.
        BlockMemberDialog blockMemberDialog = BlockMemberDialog.newInstance(this.viewModel.getUsername(), encodedProfileId, this.viewModel.getSiteId(), false);
        blockMemberDialog.setStyle(0, android.R.style.Theme_Holo_Dialog);
        blockMemberDialog.show(fm, "block_member");

    }


    @Override
    public void onMoreClick() {
        FragmentTransaction fm = getFragmentManager().beginTransaction();
        ReportConcernDialog reportConcernDialog = ReportConcernDialog.newInstance(viewModel.getUsername(), encodedProfileId, viewModel.getSiteId(), false);
        reportConcernDialog.setStyle(0, android.R.style.Theme_Holo_Dialog);
        reportConcernDialog.show(fm, "report_concern");
    }


    public void showSnackbar(String message) {
        // The layout must contain a view with id snackbar, and rootView is set only after
        // onCreateView.
        Snackbar
                .make(rootView.findViewById(R.id.snackbar), message, Snackbar.LENGTH_SHORT)
                .show();
    }

    @Override
    public void onProfileError() {
        // A profile error leaves the screen through back navigation.
        getActivity().onBackPressed();
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        // The offset is zero when the bar is expanded and minus the scroll range when it is
        // collapsed, so alpha runs from 0 to 1. With a range of 400, an offset of -360 gives 0.9,
        // which shows the thumbnail, and -40 gives 0.1, which hides the like button. A zero range
        // gives 0/0 = NaN, every comparison fails, and so the thumbnail stays hidden and the like
        // button stays shown.
        float alpha = (float) Math.abs(offset) / (float) appBarLayout.getTotalScrollRange();
        updatePhotoThumbAlpha(alpha);
        updateLikeAlpha(alpha);
    }

    private void updatePhotoThumbAlpha(float alpha) {
        if (rootView != null) {
            View avatarParent = rootView.findViewById(R.id.photoThumb);
            // setAlpha fixes the final opacity on every offset change, and the animation plays
            // only when the state flips.
            if (alpha >= .9f) {
                avatarParent.setAlpha(1f);
                if (!photoThumbShown) {
                    animateAlpha(avatarParent, 200, View.VISIBLE);
                    photoThumbShown = true;
                }
            } else {
                avatarParent.setAlpha(0f);
                if (photoThumbShown) {
                    animateAlpha(avatarParent, 200, View.INVISIBLE);
                    photoThumbShown = false;
                }
            }
        }
    }

    private void updateLikeAlpha(float alpha) {
        // On the member's own profile the like fade is skipped entirely.
        if (rootView != null && !viewModel.isOwnProfile()) {
            View avatarParent = rootView.findViewById(R.id.like_photo);
            // This is the reverse of the thumbnail: the like button is hidden from 0.1 upward and
            // shown below that.
            if (alpha >= .1f) {
                avatarParent.setAlpha(0f);
                if (likeShown) {
                    animateAlpha(avatarParent, 200, View.INVISIBLE);
                    likeShown = false;
                }
            } else {
                avatarParent.setAlpha(1f);
                if (!likeShown) {
                    animateAlpha(avatarParent, 200, View.VISIBLE);
                    likeShown = true;
                }
            }
        }
    }

    /**
     * endVisibility only picks the direction: VISIBLE fades from 0 to 1, and any other value fades
     * from 1 to 0. The view's visibility is never set, and fill-after keeps the end alpha once the
     * animation finishes.
     */
    public static void animateAlpha(final View view, long duration, int endVisibility) {
        AlphaAnimation animation = endVisibility == View.VISIBLE
                ? new AlphaAnimation(0.f, 1.f)
                : new AlphaAnimation(1.f, 0.f);
        animation.setDuration(duration);
        animation.setFillAfter(true);
        view.startAnimation(animation);
    }

    @Override
    public String getScreenName() {
        return tag;
    }
}
