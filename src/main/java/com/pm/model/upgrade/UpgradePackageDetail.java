/*
 * Pricing of one package term: the ids of the package and its price, the term and current prices,
 * the term length, billing type, step and savings. Money is held as BigDecimal, so decimal amounts
 * such as 59.94 keep their exact cents.
 */
package com.pm.model.upgrade;

import java.math.BigDecimal;

public class UpgradePackageDetail {
    private int PackageId;
    private int PackagePriceId;
    private BigDecimal PackageTermPrice;
    private BigDecimal CurrentTermPrice;
    /**
     * A short, so term values are limited to 32767; the pricing test sends 6.
     */
    private short PackageTermValue;
    /**
     * Kept as a raw int with no enum here naming its codes; the pricing test sends 2.
     */
    private int PackageTermBillingType;
    private int PackageTermStep;
    private BigDecimal SavingsOverOneMonth;

    public int getPackageId() {
        return PackageId;
    }

    public int getPackagePriceId() {
        return PackagePriceId;
    }

    public BigDecimal getPackageTermPrice() {
        return PackageTermPrice;
    }

    public BigDecimal getCurrentTermPrice() {
        return CurrentTermPrice;
    }

    public short getPackageTermValue() {
        return PackageTermValue;
    }

    public int getPackageTermBillingType() {
        return PackageTermBillingType;
    }

    public int getPackageTermStep() {
        return PackageTermStep;
    }

    public BigDecimal getSavingsOverOneMonth() {
        return SavingsOverOneMonth;
    }
}
