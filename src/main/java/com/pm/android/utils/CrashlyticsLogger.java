/*
 * Implements ErrorLogger by writing debug and error text to logcat under one tag and forwarding
 * exceptions to Crashlytics. When caller context is supplied, logException wraps the exception in
 * a new throwable. That throwable's message is the buildErrorReport text, and the original
 * exception is kept as its cause.
 */
package com.pm.android.utils;

import android.util.Log;

import java.util.Arrays;

import com.crashlytics.android.Crashlytics;
import com.pm.android.core.services.ErrorLogger;

public class CrashlyticsLogger implements ErrorLogger {

    private static final String TAG = "PM-Android";

    @Override
    public void logDebug(String message) {
        Log.d(TAG, message);
    }

    @Override
    public void logError(Exception e) {
        Log.e(TAG, e.getMessage() + "\n" + Arrays.toString(e.getStackTrace()));
    }

    @Override
    public void logException(Throwable e, String[] callingMethod) {
        try{
            // Without caller context the exception goes to Crashlytics unchanged and nothing is
            // written to logcat.
            if (callingMethod==null)
                Crashlytics.logException(e);
            else {
                Log.e(TAG, e.getMessage() + "\n" + Arrays.toString(e.getStackTrace()));

                Throwable logAsThrowable     = new Throwable(buildErrorReport(e, callingMethod), e);
                logAsThrowable.fillInStackTrace();

                Crashlytics.logException(logAsThrowable);
            }
        }catch(Exception ee){
            // An Exception raised while reporting is only written to logcat and does not reach the
            // caller.
            Log.e(TAG, ee.getMessage() + "\n" + Arrays.toString(ee.getStackTrace()));
        }
    }

    @Override
    public void logCrashlyticsEvent(String category, String message){
        Crashlytics.log(1, category, message);
    }

    public static String buildErrorReport(Throwable e, String[] callingMethod) {
        String output;

        try {
            // Produces three labelled lines: the calling method as a bracketed list, for example
            // "CallingMethod: [a, b]", then the exception message, then the stack frames as one
            // list. If formatting throws, only the message is returned.
            output = String.format("CallingMethod: %1$s\nException: %2$s\nManaged Stack Trace: %3$s",
                    (callingMethod == null ? "N/A" : Arrays.toString(callingMethod)), e.getMessage(), Arrays.toString(e.getStackTrace()));
        } catch (Exception ex) {
            output = e.getMessage();
        }

        return output;
    }
}
