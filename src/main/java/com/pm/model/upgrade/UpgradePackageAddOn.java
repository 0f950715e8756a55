package com.pm.model.upgrade;

/** A premium add-on listed with an upgrade package. */
public class UpgradePackageAddOn {
}
