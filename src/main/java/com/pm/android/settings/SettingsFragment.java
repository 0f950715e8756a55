/*
 * Builds the settings screen from XML preferences that are stored in a per-member
 * shared-preferences file, and logs a screen view when it is created. A click on the account item
 * opens a browser with an auto-login URL. Logout starts the login screen in a new task, flagged
 * with a "Logout" extra. Checkbox toggles are sent to analytics as notification events, and then
 * they and any other items go through the default preference handling.
 */
package com.pm.android.settings;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.preference.CheckBoxPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;

import com.peoplemedia.singleparentmeet.R;
import com.pm.android.analytics.AnalyticsTracker;
import com.pm.android.analytics.eventTracking.EventBuilder;
import com.pm.android.analytics.eventTracking.EventType;
import com.pm.android.core.app.AppComponent;
import com.pm.android.core.services.AppVersion;
import com.pm.android.core.services.DevOverrideHolder;
import com.pm.android.core.services.EventTracker;
import com.pm.android.login.LoginActivity;
import com.pm.android.services.ServiceLocator;
import com.pm.android.memberdata.ProfileCache;

import java.util.HashMap;
import java.util.Map;

public class SettingsFragment extends PreferenceFragmentCompat{

    private static final String TAG = SettingsFragment.class.getSimpleName();

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

        android.support.v7.preference.PreferenceManager screen = getPreferenceManager();
        // The file name has to be set before addPreferencesFromResource, so the inflated
        // preferences read and write the file for this member.
        screen.setSharedPreferencesName(getString(R.string.settings_pref_file, ProfileCache.getInstance().getEncodedMemberId()));

        addPreferencesFromResource(R.xml.preferences);

        // The app-info row shows its text in the summary and has a blank title.
        screen.findPreference((CharSequence) getString(R.string.settings_pref_key_app_info)).setSummary(getAppInfoSummary());
        screen.findPreference((CharSequence) getString(R.string.settings_pref_key_app_info)).setTitle(getEmptyText());

        AnalyticsTracker.getInstance().track(
                new EventBuilder()
                        .setEventType(EventType.SCREEN_VIEWED)
                        .setScreenName(TAG)
                        .build());
    }

    @Override
    public boolean onPreferenceTreeClick(Preference preference) {

        if (getString(R.string.settings_pref_key_my_account).equals(preference.getKey())) {

            String sessionId =  ServiceLocator.getInstance().get(DevOverrideHolder.class).getSessionId();
            // The URL is formatted from the server base URL, the override holder's session id and
            // the "Account" target.
            String url = getString(R.string.url_auto_login, AppComponent.getInstance().getConfig().getServer().getBaseUrl(), sessionId,"Account" );
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            getActivity().startActivity(browserIntent);
            return true;
        }
        else if (getString(R.string.settings_pref_key_logout).equals(preference.getKey())) {
            Intent intent = new Intent(getContext(), LoginActivity.class);
            // CLEAR_TASK with NEW_TASK removes the existing back stack, so Back from login does
            // not return to the signed-in screens.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("Logout", true);
            ServiceLocator.getInstance().get(EventTracker.class).trackEvent("Logout", "MenuClicked", null);
            getActivity().startActivity(intent);
            return true;
        }
        else {
            // By the time the tree-click callback runs, the checkbox has already toggled, so
            // isChecked reports the new value.
            if (preference instanceof CheckBoxPreference) {
                Map<String, String> params = new HashMap<>();
                params.put("notification_type", preference.getKey());
                params.put("notification_enabled", String.valueOf(((CheckBoxPreference)preference).isChecked()));

                AnalyticsTracker.getInstance().track(
                        new EventBuilder()
                                .setEventType(EventType.NOTIFICATION_TOGGLE)
                                .setScreenName(TAG)
                                .setParams(params)
                                .build());
            }

            // Passing every remaining item to the superclass keeps the library's default handling,
            // such as opening fragments.
            return super.onPreferenceTreeClick(preference);
        }
    }

    /**
     * The result has the form "name vVERSION(152)": the app name, then the version name, then the
     * fixed number in parentheses.
     */
    private String getAppInfoSummary() {
        return String.format("%s v%s(%s)",
                getResources().getString(com.pm.model.R.string.app_name),
                ServiceLocator.getInstance().get(AppVersion.class).getVersionName(),
                String.valueOf(152));
    }

    /**
     * Returns an empty string, which blanks the app-info title.
     */
    private String getEmptyText() {
        return "";
    }

}
