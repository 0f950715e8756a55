package com.pm.android.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;
import android.support.v7.preference.CheckBoxPreference;
import android.support.v7.preference.Preference;

import com.peoplemedia.singleparentmeet.R;
import com.pm.android.PeopleMediaApplication;
import com.pm.android.StubMemberSession;
import com.pm.android.activities.AppUpdateActivity;
import com.pm.android.login.LoginActivity;
import com.pm.android.memberdata.ProfileCache;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import stub.server.StubServer;

/** Jobs 28 and 29: the member's settings, the app info, "My account" and logout; the app-update screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PeopleMediaApplication.class)
public class SettingsJobTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubMemberSession.startServer();
        server.addMember("member", "abcd1234", "member@example.com", 1, 2, 30, "75025");
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void settingsShowAppInfoAndLeadToAccountAndLogout() {
        StubMemberSession.login(server, "member", "abcd1234");
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        SettingsFragment fragment = (SettingsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);

        assertEquals(activity.getString(R.string.settings_pref_file, ProfileCache.getInstance().getEncodedMemberId()),
                fragment.getPreferenceManager().getSharedPreferencesName());
        Preference appInfo = fragment.findPreference(activity.getString(R.string.settings_pref_key_app_info));
        assertTrue(appInfo.getSummary().toString().startsWith(activity.getString(R.string.app_name) + " v"));

        fragment.onPreferenceTreeClick(fragment.findPreference(activity.getString(R.string.settings_pref_key_my_account)));
        Intent account = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, account.getAction());
        assertTrue(account.getDataString().endsWith("/Account"));

        CheckBoxPreference notify = (CheckBoxPreference) fragment.findPreference("pref_key_notify_messages");
        notify.performClick();
        assertFalse(notify.isChecked());
        assertTrue(ShadowLog.getLogsForTag("FlurryTracker").stream().anyMatch(l -> l.msg.startsWith("Event: NOTIFICATION_TOGGLE")));

        fragment.onPreferenceTreeClick(fragment.findPreference(activity.getString(R.string.settings_pref_key_logout)));
        Intent logout = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), logout.getComponent().getClassName());
        assertTrue(logout.getBooleanExtra("Logout", false));
    }

    @Test
    public void appUpdateScreenShowsItself() {
        AppUpdateActivity activity = Robolectric.buildActivity(AppUpdateActivity.class).setup().get();
        assertEquals("AppUpdateActivity", ((TextView) activity.findViewById(R.id.placeholderTextView)).getText().toString());
    }
}
