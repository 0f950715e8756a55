package com.pm.android.analytics.appsflyer;

import android.content.Context;
import android.content.Intent;

import com.appsflyer.AppsFlyerLib;
import com.pm.android.analytics.BroadcastHandler;

/**
 * Hands every broadcast straight to AppsFlyerLib without filtering or checks.
 */
public class AppsFlyerReceiver implements BroadcastHandler {

    @Override
    public void onReceive2(Context context, Intent intent) {
        AppsFlyerLib.a().onReceive(context, intent);
    }
}
