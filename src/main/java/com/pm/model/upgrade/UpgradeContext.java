package com.pm.model.upgrade;

import com.pm.model.Upn;

/**
 * Bundles the state one upgrade flow carries between steps: an optional upsell package and its
 * detail, one-click and service-fee flags, the last payment, sales-tax text, upgrade detail, a Upn
 * and the name of the originating activity. Fields start null or false and change only through the
 * setters.
 */
public class UpgradeContext {

    private UpgradePackage availableUpsellPackage;
    private UpgradePackageDetail availableUpsellPackageDetail;
    private boolean isOneClick;
    private boolean chargeServiceFee;
    private PaymentDetails lastPayment;
    private String salesTaxText;
    private UpgradeDetail upgradeDetail;
    private Upn upn;
    private String originalActivity;

    /**
     * Both upsell parts must be present. With a package set but its detail still null this returns
     * false; only after both setters have received non-null values does it return true.
     */
    public boolean shouldShowUpSell() {
        return null != availableUpsellPackage && null != availableUpsellPackageDetail;
    }

    public Upn getUpn() {
        return upn;
    }

    public void setUpn(Upn upn) {
        this.upn = upn;
    }

    public String getOriginalActivity() {
        return originalActivity;
    }

    public void setOriginalActivity(String originalActivity) {
        this.originalActivity = originalActivity;
    }

    public UpgradePackage getAvailableUpsellPackage() {
        return availableUpsellPackage;
    }

    public void setAvailableUpsellPackage(UpgradePackage availableUpsellPackage) {
        this.availableUpsellPackage = availableUpsellPackage;
    }

    public UpgradePackageDetail getAvailableUpsellPackageDetail() {
        return availableUpsellPackageDetail;
    }

    public void setAvailableUpsellPackageDetail(UpgradePackageDetail availableUpsellPackageDetail) {
        this.availableUpsellPackageDetail = availableUpsellPackageDetail;
    }

    public boolean isOneClick() {
        return isOneClick;
    }

    public void setOneClick(boolean oneClick) {
        isOneClick = oneClick;
    }

    public boolean isChargeServiceFee() {
        return chargeServiceFee;
    }

    public void setChargeServiceFee(boolean chargeServiceFee) {
        this.chargeServiceFee = chargeServiceFee;
    }

    public PaymentDetails getLastPayment() {
        return lastPayment;
    }

    public void setLastPayment(PaymentDetails lastPayment) {
        this.lastPayment = lastPayment;
    }

    public String getSalesTaxText() {
        return salesTaxText;
    }

    public void setSalesTaxText(String salesTaxText) {
        this.salesTaxText = salesTaxText;
    }

    /**
     * The accessors use the plural name upgradeDetails, while the backing field is upgradeDetail.
     */
    public UpgradeDetail getUpgradeDetails() {
        return upgradeDetail;
    }

    public void setUpgradeDetails(UpgradeDetail upgradeDetail) {
        this.upgradeDetail = upgradeDetail;
    }

}
