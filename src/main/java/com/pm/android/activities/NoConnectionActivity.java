package com.pm.android.activities;

import android.os.Bundle;
import android.view.Window;

import com.peoplemedia.singleparentmeet.R;
import com.pm.android.PeopleMediaActivity;
import com.pm.android.core.services.NetworkState;
import com.pm.android.services.ServiceLocator;
import com.pm.android.ui.StringResources;
import com.pm.android.utils.CountdownTimer;

import java.util.Date;

/**
 * Shown while offline. It re-checks the connection about every 3.1 seconds and leaves as soon as a
 * connection is found.
 */
public class NoConnectionActivity extends PeopleMediaActivity {
    private CountdownTimer connectionCheckTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setBackgroundDrawableResource(StringResources.Backgrounds.defaultBackground());
        getSupportActionBar().setTitle("");
        setContentView(R.layout.activity_startup);
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkConnection();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The indicator is hidden on both pause and stop, so it never stays up once this screen is
        // off screen. The checks stop too; onResume starts them again.
        getDialogHelper().hideProgress();
        if (connectionCheckTimer != null) {
            connectionCheckTimer.cancel();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        getDialogHelper().hideProgress();
    }

    // while offline, check again each time the timer runs out; once connected, go back
    final void checkConnection() {
        if (!isConnected()) {
            getDialogHelper().showProgress((String) null);
            connectionCheckTimer = new CountdownTimer(this, new Date().getTime());
            // 3100 ms between checks.
            connectionCheckTimer.setDuration(3100L);
            connectionCheckTimer.setListener(new NoConnectionListener(this));
            connectionCheckTimer.start();
        } else {
            getDialogHelper().hideProgress();
            // Leaves this screen via back once connected.
            onBackPressed();
        }
    }

    private boolean isConnected() {
        // A missing NetworkState counts as offline, so the screen keeps waiting.
        NetworkState networkState = ServiceLocator.getInstance().get(NetworkState.class);
        return networkState != null && networkState.isConnected();
    }
}
