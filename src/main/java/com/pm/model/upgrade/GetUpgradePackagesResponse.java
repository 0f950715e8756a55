/*
 * Groups three things from one answer: the upgrade package list, the fee and tax rules in
 * UpgradeDetail, and the last PaymentDetails. The list getter hands back the held ArrayList, not a
 * copy.
 */
package com.pm.model.upgrade;

import com.pm.model.core.Response;

import java.util.ArrayList;

public class GetUpgradePackagesResponse extends Response {
    private ArrayList<UpgradePackage> UpgradePackages;
    private UpgradeDetail UpgradeDetails;
    private PaymentDetails LastPayment;

    public ArrayList<UpgradePackage> getUpgradePackages() {
        return UpgradePackages;
    }

    public UpgradeDetail getUpgradeDetails() {
        return UpgradeDetails;
    }

    public PaymentDetails getLastPayment() {
        return LastPayment;
    }
}
