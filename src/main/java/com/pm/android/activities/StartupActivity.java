/*
 * The entry screen. On each resume it records a launch with RateTheAppManager, sends an APP_LAUNCH
 * event, routes to the next screen and finishes itself. Routing first applies any stored
 * DevOverride. Users who must log in, or who are offline, go to LoginActivity, or to
 * RegistrationActivity when registration should resume. Logged-in users with a connection go to
 * HomeActivity in a fresh task.
 */
package com.pm.android.activities;

import android.content.Intent;
import android.os.Bundle;

import com.peoplemedia.singleparentmeet.R;
import com.pm.android.PeopleMediaActivity;
import com.pm.android.analytics.AnalyticsTracker;
import com.pm.android.analytics.eventTracking.EventBuilder;
import com.pm.android.analytics.eventTracking.EventType;
import com.pm.android.core.app.AppComponent;
import com.pm.android.core.data.DevOverride;
import com.pm.android.core.nav.RequiresUserLevel;
import com.pm.android.core.services.KeyValueStore;
import com.pm.android.core.services.NetworkState;
import com.pm.android.core.services.RegistrationState;
import com.pm.android.home.HomeActivity;
import com.pm.android.services.ServiceLocator;
import com.pm.android.login.LoginActivity;
import com.pm.android.networklib.core.MatchClient;
import com.pm.android.registration.RegistrationActivity;
import com.pm.android.utils.apprating.RateTheAppManager;

@RequiresUserLevel(level = RequiresUserLevel.Level.Open)
public class StartupActivity extends PeopleMediaActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_startup);
    }

    @Override
    protected void onResume() {
        super.onResume();
        RateTheAppManager.getInstance().trackLaunch();
        AnalyticsTracker.getInstance()
                        .track(new EventBuilder().setEventType(EventType.APP_LAUNCH).build());
        navigateNext();
        // Finishing right after navigating takes this screen off the back stack, so pressing back
        // on the next screen does not return here.
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void navigateNext() {
        // Runs first so that whatever the stored override changes is in place before the login and
        // network checks below.
        applyDevOverride();
        boolean ready = !MatchClient.getInstance().requiresLogin();
        NetworkState networkState = ServiceLocator.getInstance().get(NetworkState.class);
        Intent target;
        // Either condition leads to the login path; for example, a logged-in user with no network
        // still lands on LoginActivity or RegistrationActivity.
        if (!ready || !networkState.isConnected()) {
            target = new Intent(this, LoginActivity.class);
            if (AppComponent.getInstance().getSettings().getRegistrationSettings()
                    .shouldResume(ServiceLocator.getInstance().get(RegistrationState.class).getState()))
                target = new Intent(this, RegistrationActivity.class);
        } else {
            target = new Intent(this, HomeActivity.class);
            // Extras on the launching intent are forwarded to HomeActivity; only a launch without
            // extras gets IsAppStartup set to true.
            if (getIntent().getExtras() != null) {
                target.putExtras(getIntent());
            } else {
                target.putExtra("IsAppStartup", true);
            }
            // CLEAR_TASK combined with NEW_TASK makes HomeActivity the root of a new task and
            // removes every activity already in that task.
            target.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        getNavigationHelper().navigateTo(target, null);
    }

    private void applyDevOverride() {
        KeyValueStore keyValueStore = ServiceLocator.getInstance().get(KeyValueStore.class);
        DevOverride override = (DevOverride) keyValueStore.get(DevOverride.LOG_TAG, DevOverride.class);
        if (override != null) {
            DevOverride.applyOverride(override);
        }
    }
}
