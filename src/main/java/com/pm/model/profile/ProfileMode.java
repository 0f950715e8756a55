/*
 * Two profile modes with their integer codes; forValue turns a code back into a constant.
 */
package com.pm.model.profile;

public enum ProfileMode {
    Default(0),
    ImInterested(1);

    private final int value;

    ProfileMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** The constant with the given value, or null when none has it. */
    public static ProfileMode forValue(int value) {
        // forValue(1) yields ImInterested, and any code other than 0 or 1 returns null, so callers
        // must handle null.
        for (ProfileMode item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
