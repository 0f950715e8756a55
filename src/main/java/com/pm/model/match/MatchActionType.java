/*
 * Action on a suggested match, with Unknown as 0, Yes as 1 and No as 2; UpdateTodaysMatchesRequest
 * carries one of these.
 */
package com.pm.model.match;

public enum MatchActionType {
    Unknown(0),
    Yes(1),
    No(2);

    private final int value;

    MatchActionType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
