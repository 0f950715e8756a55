/*
 * Message folders numbered 0 (Inbox) to 5 (Drafts). forValue turns an int back into a folder and
 * returns null for a number outside that range, such as 6.
 */
package com.pm.model.interaction;

public enum MessageFolder {
    Inbox(0),
    Messages(1),
    Flirts(2),
    Sent(3),
    Trash(4),
    Drafts(5);

    private final int value;

    MessageFolder(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** The constant with the given value, or null when none has it. */
    public static MessageFolder forValue(int value) {
        for (MessageFolder item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
