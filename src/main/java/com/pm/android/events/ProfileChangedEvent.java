package com.pm.android.events;

/**
 * Posted on the EventBus when the cached own profile has changed.
 */
public class ProfileChangedEvent {
}
