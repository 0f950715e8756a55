/*
 * Attaches device and build details to Crashlytics as key-value strings, so that later crash
 * reports carry them. reportDiagnostics first sets the release-mode key. It then records device
 * identifiers, the WiFi network name when WiFi is connected, and the app version taken from the
 * ServiceLocator.
 */
package com.pm.android.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.pm.android.core.services.AppVersion;
import com.pm.android.core.services.ErrorLogger;
import com.pm.android.services.ServiceLocator;

public class DiagnosticsReporter {

    public static void reportDiagnostics(Context context) {
        setReleaseMode();
        setDeviceDetails(context);
    }

    private static void setDeviceDetails(Context context) {
        // All lookups share one try block: if any step throws, the keys after it are not set, and
        // the exception goes to the ErrorLogger instead of propagating.
        try {
            final TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            Crashlytics.setString("IMEI", manager.getDeviceId());
            Crashlytics.setString("IMSI", manager.getSubscriberId());
            ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            if (mWifi.isConnected()) {
                WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInf = wifiMan.getConnectionInfo();
                // The SSID is recorded only when connection info exists and the name is non-empty.
                if (wifiInf != null && !TextUtils.isEmpty(wifiInf.getSSID()))
                    Crashlytics.setString("WiFiSSID", wifiInf.getSSID());
            }

            AppVersion appVersion =  ServiceLocator.getInstance().get(AppVersion.class);
            Crashlytics.setString("Version", appVersion.getVersionName());

        } catch (Exception e) {
            ServiceLocator.getInstance().get(ErrorLogger.class).logError(e);
        }
    }

    private static void setReleaseMode() {
        // Always writes the same value, whatever build the code runs in.
        Crashlytics.setString("ReleaseMode", "Release");
    }
}
