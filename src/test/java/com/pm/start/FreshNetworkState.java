/*
 * Uses reflection to set the static field named instance to null in MatchClient and
 * PreferenceStore before each test's application is set up.
 */
package com.pm.start;

import com.pm.android.networklib.core.MatchClient;
import com.pm.android.networklib.storage.PreferenceStore;

import java.lang.reflect.Field;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Before each test's application starts: drops the network layer's process-wide singletons, as a new
 * process would, so no test gets an earlier test's MatchClient config, context or stored token.
 */
public class FreshNetworkState implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        try {
            for (Class<?> type : new Class<?>[]{MatchClient.class, PreferenceStore.class}) {
                // Both classes must keep a declared field with exactly this name. Otherwise
                // getDeclaredField throws, and the catch below turns that into an
                // IllegalStateException that stops the setup.
                Field instance = type.getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
