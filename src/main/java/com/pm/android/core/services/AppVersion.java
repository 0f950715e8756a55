/*
 * Abstract, so the platform lookup lives in a subclass. Callers get the build number and version
 * name as strings and the version code as an int.
 */
package com.pm.android.core.services;

/**
 * The installed app's version; utils.VersionInfo reads it from the package.
 */
public abstract class AppVersion {

    public abstract String getBuildNumber();

    public abstract String getVersionName();

    public abstract int getVersionCode();
}
