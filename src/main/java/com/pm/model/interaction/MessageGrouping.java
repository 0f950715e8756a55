/*
 * How messages are grouped, with fixed ints 0 to 2 and None as 0.
 */
package com.pm.model.interaction;

public enum MessageGrouping {
    None(0),
    Flirts(1),
    LikesComments(2);

    private final int value;

    MessageGrouping(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
