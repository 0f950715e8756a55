/*
 * Interface only; callers log through whichever implementation they are given, and no behaviour is
 * defined here.
 */
package com.pm.android.core.services;

/**
 * Logs errors and diagnostics; utils.CrashlyticsLogger is the one that does the work.
 */
public interface ErrorLogger {

    void logDebug(String message);

    void logError(Exception e);

    void logException(Throwable e, String[] callingMethod);

    void logCrashlyticsEvent(String category, String message);
}
