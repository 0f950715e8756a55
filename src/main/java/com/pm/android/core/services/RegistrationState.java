/*
 * Reads and writes one string under a fixed key of the KeyValueStore, which is looked up through
 * the ServiceLocator on every call. Completion clears it.
 */
package com.pm.android.core.services;

import com.pm.android.services.ServiceLocator;

/**
 * The saved state of a registration in progress, kept in the KeyValueStore until the
 * registration completes. Null when none is saved.
 */
public class RegistrationState implements RegistrationCompletionHandler {

    private static final String KEY = "RegistrationState";

    public String getState() {
        return ServiceLocator.getInstance().get(KeyValueStore.class).get(KEY, String.class, null);
    }

    public void setState(String state) {
        // Lifetime 0 keeps the state until it is replaced; a null state removes the key.
        ServiceLocator.getInstance().get(KeyValueStore.class).put(KEY, state, 0L);
    }

    @Override
    public void onRegistrationComplete() {
        // Storing null removes the key, so getState returns null afterwards.
        setState(null);
    }
}
