/*
 * Maps each gender constant to the integer code exchanged with the server, and maps a code back
 * through forValue.
 */
package com.pm.model.profile;

public enum Gender {
    DefaultOrUnknown(0),
    Male(1),
    Female(2);

    private final int value;

    Gender(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** The constant with the given value, or null when none has it. */
    public static Gender forValue(int value) {
        // Linear scan of the three constants: forValue(2) yields Female, while forValue(5) matches
        // none and falls through to null.
        for (Gender item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
