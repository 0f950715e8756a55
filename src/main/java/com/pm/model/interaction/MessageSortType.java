/*
 * Message sort keys with fixed ints 0 to 5 read through getValue, with None as 0.
 */
package com.pm.model.interaction;

public enum MessageSortType {
    None(0),
    NeedsReply(1),
    Unread(2),
    Username(3),
    DateSent(4),
    Online(5);

    private final int value;

    MessageSortType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
