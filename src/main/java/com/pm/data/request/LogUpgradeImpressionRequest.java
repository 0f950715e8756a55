/*
 * The constructor fixes the page id, the UpgradePackage list and the promo code, and only the
 * package list can be read back. The reply is read as LogUpgradeImpressionResponse.
 */
package com.pm.data.request;

import com.pm.data.AuthRequiredRequest;
import com.pm.model.upgrade.LogUpgradeImpressionResponse;
import com.pm.model.upgrade.UpgradePackage;

import java.util.List;

public class LogUpgradeImpressionRequest extends AuthRequiredRequest<LogUpgradeImpressionResponse> {
  private int UpgradePageId;
  private List<UpgradePackage> UpgradePackeages;
  private String Promocode;

  public LogUpgradeImpressionRequest(int upgradePageId, List<UpgradePackage> upgradePackeages, String promocode) {
    UpgradePageId = upgradePageId;
    // Stores the caller's list itself, not a copy, so later changes to that list show here.
    UpgradePackeages = upgradePackeages;
    Promocode = promocode;
  }

  @Override
  public Class<LogUpgradeImpressionResponse> getDataType() {
    return LogUpgradeImpressionResponse.class;
  }

  public List<UpgradePackage> getUpgradePackeages() {
    return UpgradePackeages;
  }
}
