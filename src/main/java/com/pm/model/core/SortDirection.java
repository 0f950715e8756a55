/*
 * Sort order with fixed ints read through getValue: Ascending is 0 and Descending is 1.
 */
package com.pm.model.core;

public enum SortDirection {
    Ascending(0),
    Descending(1);

    private final int value;

    SortDirection(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
