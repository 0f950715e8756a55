/*
 * Checks the settings screen and the app-update screen against a StubServer that the class shares
 * and that holds two members. logIn goes through the real login screen.
 * assertMyAccountOpensTheSession opens "My account" and compares the launched URL with the session
 * id the server returns for the current token. The main test runs one sequence: point the API at
 * the stub and clear stored auth, then log in and check. It restarts the app and checks again.
 * Next it inspects the settings content and toggles a notification preference. Last it logs out,
 * logs in as the second member and checks a third time.
 */
package com.pm.android.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import android.support.v7.preference.CheckBoxPreference;
import android.support.v7.preference.Preference;

import com.peoplemedia.singleparentmeet.R;
import com.pm.android.PeopleMediaApplication;
import com.pm.android.StubMemberSession;
import com.pm.android.activities.AppUpdateActivity;
import com.pm.android.activities.StartupActivity;
import com.pm.android.core.app.AppComponent;
import com.pm.android.core.data.DevOverride;
import com.pm.android.core.services.DevOverrideHolder;
import com.pm.android.login.LoginActivity;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import stub.server.StubServer;

/** The member's settings, the app info, "My account" and logout; the app-update screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PeopleMediaApplication.class)
public class SettingsJobTest {

    /**
     * Shared by both tests; started in startServer and stopped in stopServer.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubMemberSession.startServer();
        server.addMember("member", "abcd1234", "member@example.com", 1, 2, 30, "75025");
        // A second member lets the test log out and log in as someone else, then confirm that "My
        // account" follows the new member's session.
        server.addMember("other", "abcd1234", "other@example.com", 2, 1, 30, "75025");
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    /** Logs in on the login screen, as a member does. */
    private static void logIn(String username) {
        // Built fresh each call; the login button starts the request and the activity finishes
        // once the login has gone through.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_text_username)).setText(username);
        ((EditText) login.findViewById(R.id.login_text_password)).setText("abcd1234");
        login.findViewById(R.id.login_button_login).performClick();
        // Polls until the login screen finishes, so the caller continues only after the login has
        // completed.
        StubMemberSession.await(login::isFinishing);
    }

    private static SettingsFragment settings(SettingsActivity activity) {
        // The settings screen hosts its SettingsFragment in content_frame; the cast fails if
        // another fragment sits there.
        return (SettingsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** "My account" opens the site on the session id the server gives the member's current token. */
    private static void assertMyAccountOpensTheSession() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Calls onPreferenceTreeClick directly with the "My account" preference, which has the
        // same effect as a click without needing a laid-out list.
        settings(activity).onPreferenceTreeClick(settings(activity).findPreference(activity.getString(R.string.settings_pref_key_my_account)));
        // getNextStartedActivity takes the next started intent off the shadow's queue, so each
        // call uses up one intent.
        Intent account = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, account.getAction());
        // Fetched with the current token, so the expected session id belongs to whichever member
        // is logged in at that moment.
        String session = StubMemberSession.fetch(new SelfProfileDetailRequest(ProfileDetailLevel.Everything))
                .getData().getAutoLoginDetail().getSessionId();
        assertNotNull(session);
        // The expected URL is base URL + "/autologin/" + session id + "/Account"; for example,
        // session abc gives <base>/autologin/abc/Account.
        assertEquals(AppComponent.getInstance().getConfig().getServer().getBaseUrl() + "/autologin/" + session + "/Account",
                account.getDataString());
    }

    @Test
    public void settingsShowAppInfoAndLeadToAccountAndLogout() {
        DevOverride override = new DevOverride();
        override.setName("CUST");
        override.setApiHost(server.getHost());
        // Applies an override that points the API host at the stub server before anything logs in.
        DevOverride.applyOverride(override);
        AuthContextManager.clear();
        // Clearing both managers removes any stored auth, so logIn below performs a real login
        // instead of reusing a token.
        AuthTokenManager.clear();
        logIn("member");
        assertMyAccountOpensTheSession();
        // a restart with the stored token
        RuntimeEnvironment.getApplication().onCreate();
        Robolectric.buildActivity(StartupActivity.class).setup();
        assertMyAccountOpensTheSession();

        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        SettingsFragment fragment = settings(activity);
        // The preferences file name is built from a string resource and the member's encoded id,
        // so each member has their own settings file.
        assertEquals(activity.getString(R.string.settings_pref_file, ProfileCache.getInstance().getEncodedMemberId()),
                fragment.getPreferenceManager().getSharedPreferencesName());
        Preference appInfo = fragment.findPreference(activity.getString(R.string.settings_pref_key_app_info));
        // Only the prefix is checked: the app name followed by " v".
        assertTrue(appInfo.getSummary().toString().startsWith(activity.getString(R.string.app_name) + " v"));

        CheckBoxPreference notify = (CheckBoxPreference) fragment.findPreference("pref_key_notify_messages");
        // The box starts checked, so one click must leave it unchecked.
        notify.performClick();
        assertFalse(notify.isChecked());
        // ShadowLog keeps log lines by tag; the toggle must have logged a NOTIFICATION_TOGGLE
        // event under the tracker's tag.
        assertTrue(ShadowLog.getLogsForTag("FlurryTracker").stream().anyMatch(l -> l.msg.startsWith("Event: NOTIFICATION_TOGGLE")));

        fragment.onPreferenceTreeClick(fragment.findPreference(activity.getString(R.string.settings_pref_key_logout)));
        Intent logout = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), logout.getComponent().getClassName());
        // The logout preference does not log out itself; it starts LoginActivity with the Logout
        // extra set to true.
        assertTrue(logout.getBooleanExtra("Logout", false));
        // Running LoginActivity with that intent performs the logout, which the next line confirms
        // by waiting for the holder's session id to become null.
        Robolectric.buildActivity(LoginActivity.class, logout).setup();
        StubMemberSession.await(() -> ServiceLocator.getInstance().get(DevOverrideHolder.class).getSessionId() == null);
        logIn("other");
        // Run after logging in as the other member, this check fails if "My account" still uses
        // the first member's session.
        assertMyAccountOpensTheSession();
    }

    @Test
    public void appUpdateScreenShowsItself() {
        AppUpdateActivity activity = Robolectric.buildActivity(AppUpdateActivity.class).setup().get();
        // The update screen shows only a placeholder view whose text is the activity's name.
        assertEquals("AppUpdateActivity", ((TextView) activity.findViewById(R.id.placeholderTextView)).getText().toString());
    }
}
