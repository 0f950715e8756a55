/*
 * Reports the app's build number, version name and version code, caching the first two in fields
 * after the first successful lookup. The build number comes from a developer override when it
 * supplies a non-empty alt URL, and otherwise from the application's manifest meta-data. The
 * version name comes from PackageInfo. A lookup that throws leaves its field null, so that call
 * returns null and the next call tries again.
 */
package com.pm.android.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.pm.android.PeopleMediaApplication;
import com.pm.android.core.services.AppVersion;
import com.pm.android.core.services.DevOverrideHolder;
import com.pm.android.core.data.DevOverride;
import com.pm.android.services.ServiceLocator;

public class VersionInfo extends AppVersion {

    private static final String TAG = VersionInfo.class.getSimpleName();
    /**
     * Null means not yet resolved; "unknown" is cached when the source has no value.
     */
    private String buildNumber = null;
    private String versionName = null;


    @Override
    public String getBuildNumber() {

        if (buildNumber == null) {
            try {
                DevOverrideHolder devOverrideHolder = ServiceLocator.getInstance().get(DevOverrideHolder.class);
                DevOverride devOverride = devOverrideHolder.getOverride();

                // The override's alt URL string is cached and returned as the build number,
                // skipping the manifest. Because it is cached, a later change to the override is
                // not seen by this instance.
                if(devOverride != null && !TextUtils.isEmpty(devOverride.getAltUrl())){
                    buildNumber = devOverride.getAltUrl();
                    return buildNumber;
                }

                Context context = PeopleMediaApplication.getInstance().getApplicationContext();
                // GET_META_DATA is needed for ai.metaData to be filled. If the manifest has no
                // meta-data the bundle is null and getString throws; the catch below leaves
                // buildNumber null.
                ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                Bundle bundle = ai.metaData;

                String buildNo = bundle.getString("com.peoplemedia.buildnumber");

                if (buildNo != null) {
                    buildNumber = buildNo;
                }
                else {
                    buildNumber = "unknown";
                }
            }
            catch (Exception e) {
            }
        }

        return buildNumber;
    }

    @Override
    public String getVersionName() {

        if (versionName == null) {
            try {
                // Flags of 0 are enough, since only versionName is read.
                PackageInfo pInfo = PeopleMediaApplication.getInstance().getPackageManager().getPackageInfo(PeopleMediaApplication.getInstance().getPackageName(), 0);
                String verName = pInfo.versionName;

                if (verName != null) {
                    versionName = verName;
                }
                else {
                    versionName = "unknown";
                }
            }
            catch (Exception e) {
                Log.e(TAG, "Could not retrieve Version Name", e);
            }
        }

        return versionName;
    }

    @Override
    public int getVersionCode() {
        // The package info is only looked up; the version code reported is always 0
        try {
            PeopleMediaApplication.getInstance().getPackageManager().getPackageInfo(PeopleMediaApplication.getInstance().getPackageName(), 0);
        }
        catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Could not retrieve Version Code", e);
        }

        return 0;
    }
}
