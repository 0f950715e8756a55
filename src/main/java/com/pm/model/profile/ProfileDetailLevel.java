/*
 * Two detail levels, each with the integer code sent to the server; the test login asks for
 * Everything.
 */
package com.pm.model.profile;

public enum ProfileDetailLevel {
    Basics(0),
    Everything(1);

    private final int value;

    ProfileDetailLevel(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
