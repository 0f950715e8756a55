package com.pm.model.upgrade;

import java.util.List;

/**
 * Describes one purchasable upgrade package: ids, descriptive text, display order, lists of detail
 * and add-on entries, term flags, and rate-card and upsell markers. Apart from the plain
 * accessors, two methods classify the package as a kind of bundle by testing HasPremiumFeatures
 * together with words found in PackageDescription.
 */
public class UpgradePackage {
    private String Product;
    private int PackageId;
    private String PackageTypeDescription;
    private String PackageDescription;
    private String BaseTitle;
    private String BaseSubText;
    /**
     * Kept as given; nothing in this class sorts by it.
     */
    private int DisplayOrder;
    private boolean HasPremiumFeatures;
    /**
     * PackageDetails and NewPackageDetails hold the same element type as separate lists, and
     * neither is built from the other here.
     */
    private List<UpgradePackageDetail> PackageDetails;
    private List<UpgradePackageAddOn> PackagePremiumAddOnDetails;
    private List<UpgradePackageDetail> NewPackageDetails;
    /**
     * IsOneMonth and PackageMonthlyTermLength are set independently, so nothing here keeps a term
     * length of 1 in step with the flag.
     */
    private boolean IsOneMonth;
    private int PackageMonthlyTermLength;
    private boolean ShowInRateCard;
    private boolean IsUpsellPackage;

    /**
     * Reduces to premium and (no word bundle, or the word highlight), compared after lowercasing.
     * With premium set, 'Gold' gives true, 'Highlight Bundle' gives true, and 'MRC Bundle' gives
     * false. If HasPremiumFeatures is false the description is never read; otherwise a null
     * description throws NullPointerException.
     */
    public boolean isProfileHighlightBundle() {
        return isHasPremiumFeatures() &&
                (!getPackageDescription().toLowerCase().contains("bundle") || (getPackageDescription().toLowerCase().contains("bundle") &&
                        getPackageDescription().toLowerCase().contains("highlight")));
    }

    /**
     * Needs premium, bundle and mrc together, so 'MRC Bundle' gives true. A description such as
     * 'Highlight MRC Bundle' satisfies both this and isProfileHighlightBundle, so the two are not
     * exclusive. Once HasPremiumFeatures is true, a null description throws NullPointerException.
     */
    public boolean isMrcBundle() {
        return isHasPremiumFeatures() && getPackageDescription().toLowerCase().contains("bundle") && getPackageDescription().toLowerCase().contains("mrc");
    }

    public UpgradePackage() {
    }

    public String getProduct() {
        return Product;
    }

    public void setProduct(String product) {
        Product = product;
    }

    public int getPackageId() {
        return PackageId;
    }

    public void setPackageId(int packageId) {
        PackageId = packageId;
    }

    public String getPackageTypeDescription() {
        return PackageTypeDescription;
    }

    public void setPackageTypeDescription(String packageTypeDescription) {
        PackageTypeDescription = packageTypeDescription;
    }

    public String getPackageDescription() {
        return PackageDescription;
    }

    public void setPackageDescription(String packageDescription) {
        PackageDescription = packageDescription;
    }

    public String getBaseTitle() {
        return BaseTitle;
    }

    public void setBaseTitle(String baseTitle) {
        BaseTitle = baseTitle;
    }

    public String getBaseSubText() {
        return BaseSubText;
    }

    public void setBaseSubText(String baseSubText) {
        BaseSubText = baseSubText;
    }

    public int getDisplayOrder() {
        return DisplayOrder;
    }

    public void setDisplayOrder(int displayOrder) {
        DisplayOrder = displayOrder;
    }

    public boolean isHasPremiumFeatures() {
        return HasPremiumFeatures;
    }

    public void setHasPremiumFeatures(boolean hasPremiumFeatures) {
        HasPremiumFeatures = hasPremiumFeatures;
    }

    public List<UpgradePackageDetail> getPackageDetails() {
        return PackageDetails;
    }

    public void setPackageDetails(List<UpgradePackageDetail> packageDetails) {
        PackageDetails = packageDetails;
    }

    public List<UpgradePackageAddOn> getPackagePremiumAddOnDetails() {
        return PackagePremiumAddOnDetails;
    }

    public void setPackagePremiumAddOnDetails(List<UpgradePackageAddOn> packagePremiumAddOnDetails) {
        PackagePremiumAddOnDetails = packagePremiumAddOnDetails;
    }

    public List<UpgradePackageDetail> getNewPackageDetails() {
        return NewPackageDetails;
    }

    public void setNewPackageDetails(List<UpgradePackageDetail> newPackageDetails) {
        NewPackageDetails = newPackageDetails;
    }

    public boolean isOneMonth() {
        return IsOneMonth;
    }

    public void setOneMonth(boolean oneMonth) {
        IsOneMonth = oneMonth;
    }

    public int getPackageMonthlyTermLength() {
        return PackageMonthlyTermLength;
    }

    public void setPackageMonthlyTermLength(int packageMonthlyTermLength) {
        PackageMonthlyTermLength = packageMonthlyTermLength;
    }

    public boolean isShowInRateCard() {
        return ShowInRateCard;
    }

    public void setShowInRateCard(boolean showInRateCard) {
        ShowInRateCard = showInRateCard;
    }

    public boolean isUpsellPackage() {
        return IsUpsellPackage;
    }

    public void setUpsellPackage(boolean upsellPackage) {
        IsUpsellPackage = upsellPackage;
    }
}
