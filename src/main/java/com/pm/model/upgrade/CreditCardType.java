/*
 * Card type constants used by PaymentDetails, NONE among them.
 */
package com.pm.model.upgrade;

public enum CreditCardType {
    NONE,
    VISA,
    MC,
    AMEX,
    DISC
}
