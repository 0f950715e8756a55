/*
 * Stores session strings and longs in a per-environment SharedPreferences file, with an optional
 * expiry. Each value's expiry time, in epoch milliseconds, is kept under the key plus
 * "PMAndroidExpiration"; zero or absent means no expiry. Readers compare it with the current time:
 * getLong returns the default for an expired value, and getOrStoreString replaces an expired
 * string with the value passed in. All reads and writes hold the instance's lock. Writes use
 * apply, which updates memory at once and saves to disk asynchronously.
 */
package com.pm.android.utils;

import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import com.pm.android.PeopleMediaApplication;
import com.pm.android.core.app.AppComponent;
import com.pm.android.core.services.ErrorLogger;
import com.pm.android.core.services.UserSession;
import com.pm.android.services.ServiceLocator;

import java.util.Date;

public class SharedPreferencesCache extends UserSession
{

    /**
     * Serializes each read-modify-write on this instance; it does not coordinate other instances
     * or processes.
     */
    Object lock = new Object();

    private SharedPreferences getPreferences()
    {

        // The file name includes the configured environment name, so each environment keeps
        // separate values. The preferences are fetched again on every call.
        return PeopleMediaApplication.getInstance().getSharedPreferences("PM_Android_" + AppComponent.getInstance().getConfig().getEnvironment().getName(), PeopleMediaApplication.MODE_MULTI_PROCESS);
    }

    @Override
    public String getOrStoreString(String key, String valueToStore)
    {

        synchronized (lock)
        {
            String retVal = null;

            SharedPreferences preferences = getPreferences();
            String expKey = key + "PMAndroidExpiration";
            retVal = preferences.getString(key, null);

            // On first sight of a key, the given value is stored without an expiry and returned.
            // If valueToStore is null and nothing is stored, the else branch runs and returns null
            // unless a past expiry exists for the key.
            if (retVal == null && valueToStore != null)
            {

                SharedPreferences.Editor editor = preferences.edit();

                try
                {
                    editor.putString(key, valueToStore);
                    editor.apply();
                } finally
                {

                }

                retVal = valueToStore;
            }
            else
            {
                // Example: with a stored expiry of 1000 and a current time of 2000 the value has
                // expired, so valueToStore is written, the expiry is reset to 0 and valueToStore
                // is returned. With an expiry of 0 the stored string is returned as it is.
                long expiration = preferences.getLong(expKey, 0);

                if (expiration > 0)
                {
                    long now = new Date().getTime();

                    if (expiration <= new Date().getTime() && now <= new Date().getTime())
                    {

                        SharedPreferences.Editor editor = preferences.edit();

                        try
                        {
                            editor.putString(key, valueToStore);
                            editor.putLong(expKey, 0);
                            editor.apply();
                        } finally
                        {

                        }

                        retVal = valueToStore;
                    }
                }
            }

            return retVal;
        }
    }

    @Override
    public void putString(String key, String value, long expires)
    {

        synchronized (lock)
        {
            // Null or empty keys are ignored. A null value removes both the string and its expiry.
            // A non-null value with expires of zero or less keeps any expiry already stored for
            // the key.
            if (!TextUtils.isEmpty(key))
            {
                SharedPreferences.Editor editor = getPreferences().edit();

                try
                {
                    String expKey = key + "PMAndroidExpiration";

                    if (value != null)
                    {
                        editor.putString(key, value);

                        if (expires > 0)
                        {
                            editor.putLong(expKey, expires);
                        }
                    }
                    else
                    {
                        editor.remove(key);
                        editor.remove(expKey);
                    }

                    editor.apply();
                } finally
                {

                }
            }
        }
    }

    @Override
    public void putLong(String key, long value, long expires)
    {

        synchronized (lock)
        {
            if (!TextUtils.isEmpty(key))
            {
                SharedPreferences.Editor editor = getPreferences().edit();

                try
                {
                    String expKey = key + "PMAndroidExpiration";

                    // Follows the same expiry rules as putString but has no removal path; expires
                    // of zero or less leaves an earlier expiry in place.
                    editor.putLong(key, value);

                    if (expires > 0)
                    {
                        editor.putLong(expKey, expires);
                    }

                    editor.apply();
                } finally
                {

                }
            }
        }
    }

    @Override
    public long getLong(String key, long defaultValue)
    {

        synchronized (lock)
        {
            long retVal = defaultValue;

            SharedPreferences preferences = getPreferences();

            String expKey = key + "PMAndroidExpiration";

            retVal = preferences.getLong(key, defaultValue);
            long expires = preferences.getLong(expKey, 0);

            // An expired value is reported as defaultValue but stays stored. For example, an
            // expiry of 1000 read at time 2000 returns defaultValue even though a long is saved.
            if (expires > 0 && expires <= new Date().getTime())
            {
                retVal = defaultValue;
            }
            return retVal;
        }
    }

    @Override
    public String getAndroidId()
    {
        // Falls back to the empty string when the lookup throws, after the exception is logged
        // through the located ErrorLogger.
        String androidId = "";

        try
        {
            androidId = Settings.Secure.getString(PeopleMediaApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        catch (Exception ex)
        {
            ServiceLocator.getInstance().get(ErrorLogger.class).logException(ex, null);
        }

        return androidId;
    }

    @Override
    public int getLaunchVersion()
    {

        // The first call stores "-1" and returns -1. Later calls parse the stored string, so a
        // non-numeric value there makes Integer.valueOf throw NumberFormatException.
        return Integer.valueOf(getOrStoreString("LaunchVersionKey", "-1"));
    }

    @Override
    public void setLaunchVersion(int version)
    {
        // Written with expires 0, so no new expiry time is set.
        putString("LaunchVersionKey", String.valueOf(version), 0);
    }
}
