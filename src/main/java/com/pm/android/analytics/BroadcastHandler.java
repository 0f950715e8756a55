/*
 * Callback that InstallReceiver calls once per handler for each broadcast it receives.
 */
package com.pm.android.analytics;

import android.content.Context;
import android.content.Intent;

public interface BroadcastHandler {
    void onInstallReceived(Context context, Intent intent);
}
