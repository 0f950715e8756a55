/*
 * Asks for upgrade packages of one UpgradePackageType, optionally with a Promocode. It also
 * carries the AddOn and ExistingOrder flags, a PromotionGuid and SiteInfo. The reply is read as
 * GetUpgradePackagesResponse, and the request needs the auth token.
 */
package com.pm.data.request;

import com.pm.data.AuthRequiredRequest;
import com.pm.model.upgrade.GetUpgradePackagesResponse;
import com.pm.model.upgrade.UpgradePackageType;

import java.util.UUID;

public class GetUpgradePackagesRequest extends AuthRequiredRequest<GetUpgradePackagesResponse> {
  private UpgradePackageType PackageType;
  private boolean AddOn;
  private boolean ExistingOrder;
  /**
   * A UUID object, so it is null until assigned.
   */
  private UUID PromotionGuid;
  private String SiteInfo;
  private String Promocode;

  @Override
  public Class<GetUpgradePackagesResponse> getDataType() {
    return GetUpgradePackagesResponse.class;
  }

  public UpgradePackageType getPackageType() {
    return PackageType;
  }

  public void setPackageType(UpgradePackageType packageType) {
    this.PackageType = packageType;
  }

  public boolean isAddOn() {
    return AddOn;
  }

  public boolean isExistingOrder() {
    return ExistingOrder;
  }

  public UUID getPromotionGuid() {
    return PromotionGuid;
  }

  public String getSiteInfo() {
    return SiteInfo;
  }

  public String getPromocode() {
    return Promocode;
  }

  public void setPromocode(String promocode) {
    this.Promocode = promocode;
  }
}
