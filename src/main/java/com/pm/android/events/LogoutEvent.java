package com.pm.android.events;

/**
 * Posted on the EventBus when the member logs out.
 */
public class LogoutEvent {
}
