/*
 * Membership states numbered 0 to 4, with Unknown as 0. forValue maps a number back to its
 * constant and gives null for any other number, such as 5. MemberStatusExtensions decides which
 * states count as paid.
 */
package com.pm.model.member;

public enum MemberStatus {
    Unknown(0),
    Free(1),
    PaidRenewal(2),
    PaidNoRenewal(3),
    Hidden(4);

    private final int value;

    MemberStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** The constant with the given value, or null when none has it. */
    public static MemberStatus forValue(int value) {
        for (MemberStatus item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
