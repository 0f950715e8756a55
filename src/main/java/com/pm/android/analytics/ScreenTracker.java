/*
 * One shared instance. Each call looks up the registered EventTracker again and sends the simple
 * class name of the context it is given, so an application context would report the application's
 * class rather than a screen.
 */
package com.pm.android.analytics;

import android.content.Context;

import com.pm.android.core.services.EventTracker;
import com.pm.android.services.ServiceLocator;

/**
 * Reports the screen shown, named by its activity, to the EventTracker (Google Analytics).
 */
public class ScreenTracker {

    private static final ScreenTracker instance = new ScreenTracker();

    public static ScreenTracker getInstance() {
        return instance;
    }

    public void trackScreen(Context context) {
        ServiceLocator.getInstance().get(EventTracker.class).trackScreen(context.getClass().getSimpleName());
    }
}
