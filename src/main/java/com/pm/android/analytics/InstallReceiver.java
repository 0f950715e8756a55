/*
 * A broadcast receiver that forwards each received intent to the install handlers from a
 * TrackerComponent; TrackerModule lists one such handler, an AppsFlyerReceiver. The handler list
 * is built on the first onReceive of a receiver instance and reused for later calls on that
 * instance.
 */
package com.pm.android.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.pm.android.PeopleMediaApplication;
import com.pm.android.injection.AppModule;

import java.util.List;

public class InstallReceiver
        extends BroadcastReceiver {
    
    private static final String TAG = InstallReceiver.class.getSimpleName();
    
    private List<BroadcastHandler> trackers;
    
    @Override
    public void onReceive(Context context, Intent intent) {
        if (trackers == null) {
            initTrackers();
        }
        Log.v(TAG, "Install Intent Recieved. Current Trackers: " + trackerCount());
        notifyTrackers(context, intent);
    }
    
    private int trackerCount() {
        // Returns 0 while the list is null, which keeps the log line in onReceive from
        // dereferencing null.
        return trackers != null ? trackers.size() : 0;
    }
    
    private void initTrackers() {
        // This fresh component's providers are lazy, so only the handler list is created here; no
        // event tracker is constructed.
        trackers = DaggerTrackerComponent.builder()
                                         .setAppModule(new AppModule(PeopleMediaApplication.getInstance()))
                                         .setTrackerModule(new TrackerModule())
                                         .build()
                                         .getTrackers();
    }
    
    private void notifyTrackers(Context context, Intent intent) {
        if (trackers != null && trackers.size() != 0) {
            for (BroadcastHandler tracker : trackers) {
                Log.v(TAG, "notify tracker of install: " + tracker.getClass().getSimpleName());
                tracker.onInstallReceived(context, intent);
            }
        }
    }
}
