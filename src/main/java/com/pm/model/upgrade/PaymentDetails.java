/*
 * A payment method as the server reports it: billing name, account number and expiration kept as
 * strings, plus a CreditCardType. There are getters only, so its values come from decoding.
 */
package com.pm.model.upgrade;

public class PaymentDetails {
    private String BillingName;
    private String AccountNumber;
    private String ExpirationDate;
    private CreditCardType CreditCardType;

    public String getBillingName() {
        return BillingName;
    }

    public String getAccountNumber() {
        return AccountNumber;
    }

    public String getExpirationDate() {
        return ExpirationDate;
    }

    public CreditCardType getCreditCardType() {
        return CreditCardType;
    }
}
