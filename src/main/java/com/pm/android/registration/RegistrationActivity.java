/*
 * Runs the registration steps one fragment at a time, in the fixed order of STEPS. Each step
 * writes answers through setResponse and ends with setActionFlags, which picks the next step,
 * skips one when a flag asks, uploads the photo after the confirm step, and opens home after the
 * last step. Up to the username step, the step and answers go to RegistrationState as JSON for
 * onCreate to resume.
 */
package com.pm.android.registration;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.google.gson.Gson;
import com.peoplemedia.singleparentmeet.R;
import com.pm.android.PeopleMediaActivity;
import com.pm.android.core.app.AppComponent;
import com.pm.android.core.app.RegistrationSettings;
import com.pm.android.core.nav.NavLevel;
import com.pm.android.core.nav.RequiresUserLevel;
import com.pm.android.core.photoupload.PhotoUploadManager;
import com.pm.android.core.services.RegistrationState;
import com.pm.android.events.ProfileUnavailableEvent;
import com.pm.android.home.HomeActivity;
import com.pm.android.login.LoginActivity;
import com.pm.android.services.ServiceLocator;
import com.pm.android.upgrade.UpgradeActivity;
import com.pm.android.utils.PhotoUploadProvider;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Hosts the registration steps one at a time and keeps their answers. Until the member is created,
 * the step and the answers are saved in RegistrationState, so a later start can resume them.
 */
@NavLevel(level = NavLevel.Level.Root)
@RequiresUserLevel(level = RequiresUserLevel.Level.Open)
public class RegistrationActivity extends PeopleMediaActivity implements RegistrationHost, PhotoUploadProvider {

    /**
     * Positions in this array are the step numbers used by step, LAST_SAVED_STEP and the saved
     * state, so reordering it changes what a saved step number means.
     */
    private static final Class<?>[] STEPS = {
            RegistrationStartFragment.class,
            RegistrationEmailFragment.class,
            RegistrationUsernameFragment.class,
            RegistrationGreetingFragment.class,
            RegistrationOneClickGreetingFragment.class,
            RegistrationPhotosFragment.class,
            RegistrationPhotoConfirmFragment.class,
            RegistrationMemberBenefitsFragment.class
    };
    /**
     * The username step creates the member; later steps are not saved.
     */
    private static final int LAST_SAVED_STEP = 2;
    private static final String STATE_KEY = "RegistrationState";

    private int step;
    /**
     * Answers from all steps so far, one per type; a repeated type keeps the latest.
     */
    private HashMap<RegistrationResponseType, String> responses = new HashMap<>();
    private PhotoUploadManager photoUploader;
    private RegistrationDisclaimer disclaimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drawer_home);

        photoUploader = new PhotoUploadManager(this);
        disclaimer = new RegistrationDisclaimer(this);

        // On recreation only the fields come back; showStep is not called, because the fragment
        // manager restores the fragment it already showed.
        if (savedInstanceState != null) {
            restoreState(savedInstanceState.getString(STATE_KEY));
        } else {
            String state = ServiceLocator.getInstance().get(RegistrationState.class).getState();
            // The stored state is used only when the settings say to resume it; otherwise a fresh
            // start begins at step 0.
            if (getRegistrationSettings().shouldResume(state)) {
                restoreState(state);
            }
            showStep();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Unlike saveState, this keeps every step, so a rotation on a late step comes back to that
        // step.
        outState.putString(STATE_KEY, new Gson().toJson(new SavedState(step, responses)));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered only while started, so onProfileUnavailable fires only while the activity is
        // visible.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public String getResponse(RegistrationResponseType type) {
        return responses.get(type);
    }

    @Override
    public void setResponse(RegistrationResponseType type, String response) {
        responses.put(type, response);
        // Each answer is stored at once, so a process kill loses none given up to the username
        // step.
        saveState();
    }

    /**
     * Moves to the next step; a flag skips the step it names.
     */
    @Override
    public void setActionFlags(List<RegistrationActionFlags> actionFlags) {
        List<RegistrationActionFlags> flags = actionFlags != null ? actionFlags : new ArrayList<RegistrationActionFlags>();

        // The photo upload starts as the confirm step ends, before the step moves on.
        if (STEPS[step] == RegistrationPhotoConfirmFragment.class) {
            uploadPhoto();
        }

        // Finishing the last step, member benefits, ends registration; the upgrade screen follows
        // unless SkipUpgrade was passed.
        if (step == STEPS.length - 1) {
            completeRegistration(!flags.contains(RegistrationActionFlags.SkipUpgrade));
            return;
        }

        step++;
        // At most one step is skipped per call: finishing the greeting (3) with
        // SkipOneClickGreeting passes 4 and lands on photos (5), and finishing photos with
        // SkipPhotoUpload passes 6 and lands on benefits (7).
        if ((STEPS[step] == RegistrationOneClickGreetingFragment.class && flags.contains(RegistrationActionFlags.SkipOneClickGreeting))
                || (STEPS[step] == RegistrationPhotoConfirmFragment.class && flags.contains(RegistrationActionFlags.SkipPhotoUpload))) {
            step++;
        }
        // Saved before the next step is shown, so the stored step is the one about to appear.
        saveState();
        showStep();
    }

    /**
     * Called by the start step's sign-in button: an existing member goes to the login screen.
     */
    @Override
    public void advanceStep() {
        getNavigationHelper().navigateTo(new Intent(this, LoginActivity.class), null);
        finish();
    }

    @Override
    public void showIncompleteError() {
        getDialogHelper().showErrorMessage("Please complete every registration step.", 3000);
        // Answers are kept; only the position goes back to the start step, and it is not saved.
        step = 0;
        showStep();
    }

    @Override
    public PhotoUploadManager getPhotoUploader() {
        return photoUploader;
    }

    public RegistrationSettings getRegistrationSettings() {
        return AppComponent.getInstance().getSettings().getRegistrationSettings();
    }

    public RegistrationDisclaimer getLegalLinks() {
        return disclaimer;
    }

    public RegistrationDisclaimer getDisclaimerProvider() {
        return disclaimer;
    }

    /**
     * The member was created but the profile could not be loaded: the member logs in instead.
     */
    @Subscribe
    public void onProfileUnavailable(ProfileUnavailableEvent event) {
        advanceStep();
    }

    private void showStep() {
        try {
            // Each step class needs a public no-argument constructor; replace drops the previous
            // step's fragment from the content frame.
            Fragment fragment = (Fragment) STEPS[step].newInstance();
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
        } catch (InstantiationException | IllegalAccessException e) {
            // Reflection failures are rethrown unchecked rather than skipped, so a broken step
            // class fails at once.
            throw new RuntimeException(e);
        }
    }

    /**
     * The photo chosen on the photo step becomes the member's main photo.
     */
    private void uploadPhoto() {
        // Success needs no action here; only a failure shows an error.
        photoUploader.upload(this, new PhotoUploadManager.UploadListener() {
            @Override
            public void onSuccess(int photoId) {
            }

            @Override
            public void onFailure() {
                getDialogHelper().showErrorMessage("Failed to upload image.", 3000);
            }
        }, true);
    }

    private void completeRegistration(boolean showUpgrade) {
        Intent home = new Intent(this, HomeActivity.class);
        // Clearing the task removes registration from the back stack, so back from home cannot
        // return here.
        home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        if (showUpgrade) {
            // The upgrade screen is started on top of home, so closing it lands on home.
            startActivities(new Intent[]{home, new Intent(this, UpgradeActivity.class)});
        } else {
            startActivity(home);
        }
        finish();
    }

    private void saveState() {
        // Steps after LAST_SAVED_STEP are never written, so a resume never starts past the
        // username step.
        if (step <= LAST_SAVED_STEP) {
            ServiceLocator.getInstance().get(RegistrationState.class)
                    .setState(new Gson().toJson(new SavedState(step, responses)));
        }
    }

    private void restoreState(String state) {
        // A null state, or JSON without responses, leaves step 0 and the answers empty.
        SavedState saved = state != null ? new Gson().fromJson(state, SavedState.class) : null;
        if (saved != null && saved.responses != null) {
            step = saved.step;
            responses.putAll(saved.responses);
        }
    }

    /**
     * Gson reads and writes this by its field names step and responses, so renaming them breaks
     * states already saved.
     */
    private static class SavedState {
        private int step;
        private HashMap<RegistrationResponseType, String> responses;

        SavedState(int step, HashMap<RegistrationResponseType, String> responses) {
            this.step = step;
            this.responses = responses;
        }
    }
}
