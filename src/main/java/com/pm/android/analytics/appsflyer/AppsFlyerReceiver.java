/*
 * Hands an install broadcast to a new AppsFlyer SingleInstallBroadcastReceiver, which then
 * processes the intent itself.
 */
package com.pm.android.analytics.appsflyer;

import android.content.Context;
import android.content.Intent;

import com.appsflyer.SingleInstallBroadcastReceiver;
import com.pm.android.analytics.BroadcastHandler;

public class AppsFlyerReceiver implements BroadcastHandler {

    @Override
    public void onInstallReceived(Context context, Intent intent) {
        new SingleInstallBroadcastReceiver().onReceive(context, intent);
    }
}
