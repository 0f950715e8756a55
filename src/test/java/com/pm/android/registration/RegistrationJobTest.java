/*
 * Walks RegistrationActivity through every step as a new member, from postal code to the home
 * screen, against a StubServer. The test points the app at the server through a DevOverride and
 * clears stored auth, so the activity starts signed out. It then moves step by step: step waits
 * for each fragment, type and awaitText fill fields and wait for their validation icon, and
 * shownMessage reads the latest alert for each refusal. Each step is first given bad input so its
 * message can be checked, then good input. The end checks the home screen, the cached username,
 * the cleared registration state and the uploaded photo on the server.
 */
package com.pm.android.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.peoplemedia.singleparentmeet.R;
import com.pm.android.PeopleMediaApplication;
import com.pm.android.StubMemberSession;
import com.pm.android.core.data.DevOverride;
import com.pm.android.core.services.RegistrationState;
import com.pm.android.fragments.GenericDialog;
import com.pm.android.home.HomeActivity;
import com.pm.android.memberdata.ProfileCache;
import com.pm.android.networklib.core.auth.AuthContextManager;
import com.pm.android.networklib.core.auth.AuthTokenManager;
import com.pm.android.services.ServiceLocator;
import com.pm.data.request.SelfProfileDetailRequest;
import com.pm.model.profile.ProfileDetailLevel;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import stub.server.StubServer;

/** Every registration step, with its refusals, to the new member on the home screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PeopleMediaApplication.class)
public class RegistrationJobTest {

    private static StubServer server;
    /**
     * Assigned in the test; the helpers read it, so they must not be called before the activity is
     * built.
     */
    private RegistrationActivity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubMemberSession.startServer();
        // The only existing member; its username "member" is what the username step must report as
        // taken.
        server.addMember("member", "abcd1234", "member@example.com", 1, 2, 30, "75025");
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    /**
     * Fragment changes and view creation happen asynchronously, so this polls until the content
     * frame holds a fragment of the given type that already has a view. Otherwise findViewById on
     * the result would fail.
     */
    private View step(Class<? extends Fragment> type) {
        StubMemberSession.await(() -> {
            Fragment f = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
            return type.isInstance(f) && f.getView() != null;
        });
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
    }

    /**
     * Setting the text fires the field's watchers, which is what runs the step's validation.
     */
    private void type(View view, int id, String text) {
        ((TextView) view.findViewById(id)).setText(text);
    }

    private void awaitText(View view, int id, int resId) {
        TextView field = view.findViewById(id);
        // Validation may finish later, so this polls until the field's text equals the string
        // resource, such as the yes or no icon.
        StubMemberSession.await(() -> activity.getString(resId).contentEquals(field.getText()));
    }

    private static String shownMessage() {
        // Reads the newest dialog of any kind and casts it to AlertDialog, so the helper assumes
        // the latest dialog is an alert; a null message yields the text "null".
        return String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
    }

    @Test
    public void newMemberRegistersAndReachesHome() throws Exception {
        // The override name and both hosts send API and media traffic to the test server, and
        // clearing the auth managers keeps any earlier session out of registration.
        DevOverride override = new DevOverride();
        override.setName("CUST");
        override.setApiHost(server.getHost());
        override.setMediaHost(server.getHost());
        DevOverride.applyOverride(override);
        AuthContextManager.clear();
        AuthTokenManager.clear();
        activity = Robolectric.buildActivity(RegistrationActivity.class).setup().get();

        View start = step(RegistrationStartFragment.class);
        type(start, R.id.registrationstart_edittext_zipcode, "1");
        // A one-digit code gets the no icon, and Next is then refused with the postal code
        // message.
        awaitText(start, R.id.registrationstart_zip_validation_textview, R.string.icon_no);
        start.findViewById(R.id.registrationstart_button_next).performClick();
        assertEquals("Please enter a valid postal code", shownMessage());
        // no device fix, and the site knows no place for this machine's address: the zip is left to the user
        start.findViewById(R.id.registrationstart_button_locate).performClick();
        // Location lookup is asynchronous, so the failure alert is awaited.
        StubMemberSession.await(() -> shownMessage().startsWith("Unable to determine location"));
        TextView zip = start.findViewById(R.id.registrationstart_edittext_zipcode);
        // After the failed lookup the typed zip is left as it was.
        assertEquals("1", zip.getText().toString());
        // with a fix near Dallas, the zip is filled from the device's position
        Location dallas = new Location(LocationManager.GPS_PROVIDER);
        dallas.setLatitude(32.78);
        dallas.setLongitude(-96.8);
        // Sets a last known GPS position on the shadowed LocationManager for the locate button to
        // use.
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, dallas);
        start.findViewById(R.id.registrationstart_button_locate).performClick();
        // The server is expected to turn the position near Dallas into 75201, which then
        // validates.
        StubMemberSession.await(() -> "75201".contentEquals(zip.getText()));
        awaitText(start, R.id.registrationstart_zip_validation_textview, R.string.icon_yes);
        start.findViewById(R.id.registrationstart_button_next).performClick();

        View email = step(RegistrationEmailFragment.class);
        email.findViewById(R.id.registrationemail_button_next).performClick();
        // Next with every field empty is refused with the general form message.
        assertEquals("Please fill in the form info to continue", shownMessage());
        type(email, R.id.registrationemail_edittext_email, "newbie@example.com");
        awaitText(email, R.id.registrationemail_email_validation_textview, R.string.icon_yes);
        // A birthday in 2015 is refused with the 18th-birthday message, and one in 1990 then
        // passes.
        type(email, R.id.registrationemail_edittext_birthday, "1/2/2015");
        email.findViewById(R.id.registrationemail_button_next).performClick();
        assertTrue(shownMessage().contains("18th birthday"));
        type(email, R.id.registrationemail_edittext_birthday, "1/2/1990");
        email.findViewById(R.id.registrationemail_button_next).performClick();

        View username = step(RegistrationUsernameFragment.class);
        type(username, R.id.registrationeusername_edittext_username, "member");
        TextView taken = username.findViewById(R.id.registrationeusername_username_taken_textview);
        // Typing an existing username must show the taken label before another name is tried.
        StubMemberSession.await(() -> taken.getVisibility() == View.VISIBLE);
        type(username, R.id.registrationeusername_edittext_username, "newbie");
        awaitText(username, R.id.registrationeusername_username_validation_textview, R.string.icon_yes);
        type(username, R.id.registrationeusername_edittext_password, "abcd1234");
        awaitText(username, R.id.registrationeusername_password_validation_textview, R.string.icon_yes);
        username.findViewById(R.id.registrationeusername_button_next).performClick();

        // The greeting is skipped and the one-click greeting accepted, which brings up the photos
        // step.
        step(RegistrationGreetingFragment.class).findViewById(R.id.registrationgreetings_button_skip).performClick();
        step(RegistrationOneClickGreetingFragment.class).findViewById(R.id.registrationoneclickgreeting_button_next).performClick();
        View photos = step(RegistrationPhotosFragment.class);
        // By the time the photos step shows, the earlier steps' details have been sent in exactly
        // one UpdateProfileDetail request.
        assertEquals(1, server.getRequests("UpdateProfileDetail").size());

        // a photo from the gallery, confirmed, is uploaded as the new member's photo
        photos.findViewById(R.id.registrationphotos_button_upload).performClick();
        StubMemberSession.await(() -> activity.getSupportFragmentManager().findFragmentByTag("Upload Photo") != null);
        ((GenericDialog) activity.getSupportFragmentManager().findFragmentByTag("Upload Photo")).getContentView()
                .findViewById(R.id.btn_from_gallery).performClick();
        // Captures the gallery pick intent so that a result can be returned to the activity for
        // it.
        Intent pick = shadowOf(activity).getNextStartedActivity();
        // A real 40×30 JPEG is written to the cache directory so that the app has an image file to
        // read from the returned Uri.
        File photo = new File(activity.getCacheDir(), "me.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        step(RegistrationPhotoConfirmFragment.class).findViewById(R.id.registrationphotoconfirm_button_next).performClick();
        step(RegistrationMemberBenefitsFragment.class).findViewById(R.id.registrationmemberbenefits_button_skip).performClick();

        // Skipping member benefits must end registration by starting HomeActivity.
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("newbie", ProfileCache.getInstance().getUsername());
        // The registration state is cleared to null once registration completes.
        assertNull(ServiceLocator.getInstance().get(RegistrationState.class).getState());
        // The upload may finish after home starts, so this polls until the new member's primary
        // photo has a media id above zero.
        StubMemberSession.await(() -> StubMemberSession.fetch(new SelfProfileDetailRequest(ProfileDetailLevel.Everything))
                .getData().getProfile().getPrimaryPhoto().getMediaId() > 0);
    }
}
