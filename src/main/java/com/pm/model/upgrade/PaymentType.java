/*
 * One payment type, CreditCard, with the integer code 1.
 */
package com.pm.model.upgrade;

public enum PaymentType {
    CreditCard(1);

    private final int value;

    PaymentType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
