/*
 * Direction of an interaction, with fixed ints: Inbound is 0 and Outbound is 1. forValue maps an
 * int back by scanning the constants, so an unknown int such as 2 gives null rather than an
 * exception.
 */
package com.pm.model.interaction;

public enum InteractionDirection {
    Inbound(0),
    Outbound(1);

    private final int value;

    InteractionDirection(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** The constant with the given value, or null when none has it. */
    public static InteractionDirection forValue(int value) {
        for (InteractionDirection item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
