package com.pm.android.events;

/**
 * Posted on the EventBus when the member may be asked to rate the app.
 */
public class RateTheAppEvent {
}
