package com.pm.android.events;

/**
 * Posted on the EventBus when the own profile could not be loaded.
 */
public class ProfileUnavailableEvent {
}
