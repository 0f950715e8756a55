/*
 * Flirt kinds with fixed ints starting at 1, so no constant has the value 0.
 */
package com.pm.model.communication;

public enum FlirtType {
    MissingPicture(1),
    BirthdayFeature(2);

    private final int value;

    FlirtType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
