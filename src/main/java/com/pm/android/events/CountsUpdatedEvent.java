/*
 * Immutable wrapper whose counts are fixed at construction.
 */
package com.pm.android.events;

import com.pm.model.counts.CountsCollection;

/**
 * Posted on the EventBus when the member counts change; null counts when they are to be fetched
 * again.
 */
public class CountsUpdatedEvent {

    private final CountsCollection counts;

    public CountsUpdatedEvent(CountsCollection counts) {
        this.counts = counts;
    }
}
