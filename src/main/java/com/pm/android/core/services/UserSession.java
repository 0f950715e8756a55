/*
 * Abstract methods only: string and long values with an expiry, the device's Android id, and a
 * launch version number that can be read and set.
 */
package com.pm.android.core.services;

/**
 * Values kept for the user of this device, each with an optional expiry (epoch milliseconds, 0 =
 * never); utils.SharedPreferencesCache keeps them in shared preferences.
 */
public abstract class UserSession {

    public abstract String getOrStoreString(String key, String valueToStore);

    public abstract void putString(String key, String value, long expires);

    public abstract void putLong(String key, long value, long expires);

    public abstract long getLong(String key, long defaultValue);

    public abstract String getAndroidId();

    public abstract int getLaunchVersion();

    public abstract void setLaunchVersion(int version);
}
