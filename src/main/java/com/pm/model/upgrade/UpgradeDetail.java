/*
 * Charge rules for an upgrade: whether a service fee and sales tax apply, and the tax rate.
 */
package com.pm.model.upgrade;

public class UpgradeDetail {
    private boolean ChargeServiceFee;
    private boolean ChargeSalesTax;
    /**
     * Boxed Double, so an absent rate decodes to null rather than 0, and unboxing that null throws
     * NullPointerException.
     */
    private Double SalesTaxRate;

    public boolean isChargeServiceFee() {
        return ChargeServiceFee;
    }

    public boolean isChargeSalesTax() {
        return ChargeSalesTax;
    }

    public Double getSalesTaxRate() {
        return SalesTaxRate;
    }
}
