/*
 * Interaction kinds numbered 0 to 7, with Unknown as 0. forValue scans the constants for a
 * matching number, and a number outside that range, such as 8, gives null, so callers must handle
 * null as well as Unknown.
 */
package com.pm.model.interaction;

public enum InteractionType {
    Unknown(0),
    View(1),
    Message(2),
    Flirt(3),
    AddFavorite(4),
    VoteYes(5),
    PhotoLike(6),
    PhotoComment(7);

    private final int value;

    InteractionType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** The constant with the given value, or null when none has it. */
    public static InteractionType forValue(int value) {
        for (InteractionType item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
