/*
 * Concern reasons numbered 1 to 4 through getValue, so no constant uses 0.
 */
package com.pm.model.profile;

public enum ConcernType {
    InappropriatePhoto(1),
    InappropriateContent(2),
    Spam(3),
    Other(4);

    private final int value;

    ConcernType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
