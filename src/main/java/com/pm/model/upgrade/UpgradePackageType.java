/*
 * Kinds of upgrade package; the banner test passes a constant's name as an intent extra.
 */
package com.pm.model.upgrade;

public enum UpgradePackageType {
    None,
    PrimaryPackage,
    ProfileHighlight,
    MessageHighlight,
    MessageReadConfirmation,
    MRC
}
