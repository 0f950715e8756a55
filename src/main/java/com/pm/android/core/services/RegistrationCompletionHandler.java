/*
 * Single-method callback interface; implementations react once a registration has finished.
 */
package com.pm.android.core.services;

/**
 * Told when a new member has been created.
 */
public interface RegistrationCompletionHandler {

    void onRegistrationComplete();
}
