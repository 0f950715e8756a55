/*
 * Turns banner taps into activity launches from the stored context: the photos action opens
 * MyPhotosActivity, and every other action opens UpgradeActivity with a "UPN" extra naming the
 * source banner. The three feature upgrades also pass a "PreferedPackageType" extra holding the
 * string name of an UpgradePackageType. They differ only in that value, since all three send the
 * same UPN.
 */
package com.pm.android.banner;

import android.content.Context;
import android.content.Intent;

import com.pm.android.activities.MyPhotosActivity;
import com.pm.android.upgrade.UpgradeActivity;
import com.pm.model.Upn;
import com.pm.model.upgrade.UpgradePackageType;

/**
 * Performs the action of the banner when it is tapped.
 */
public class BannerActionHandler implements BannerActions {

    /**
     * Every launch goes through this context, held for the handler's lifetime.
     */
    private Context context;

    public BannerActionHandler(Context context) {
        this.context = context;
    }

    @Override
    public void onUpgradeTimer() {
        Intent upgrade = new Intent(context, UpgradeActivity.class);
        upgrade.putExtra("UPN", Upn.MobileHomeCtaUpgradeTimer.toString());
        context.startActivity(upgrade);
    }

    @Override
    public void onOpenPhotos() {
        Intent upload = new Intent(context, MyPhotosActivity.class);
        context.startActivity(upload);
    }

    @Override
    public void onMrcUpgrade() {
        Intent upgrade = new Intent(context, UpgradeActivity.class);
        upgrade.putExtra("PreferedPackageType", UpgradePackageType.MessageReadConfirmation.toString());
        upgrade.putExtra("UPN", Upn.MobileHomeCtaMrcBanner.toString());
        context.startActivity(upgrade);
    }

    @Override
    public void onMessageHighlightUpgrade() {
        Intent upgrade = new Intent(context, UpgradeActivity.class);
        upgrade.putExtra("PreferedPackageType", UpgradePackageType.MessageHighlight.toString());
        upgrade.putExtra("UPN", Upn.MobileHomeCtaMrcBanner.toString());
        context.startActivity(upgrade);
    }

    @Override
    public void onProfileHighlightUpgrade() {
        Intent upgrade = new Intent(context, UpgradeActivity.class);
        upgrade.putExtra("PreferedPackageType", UpgradePackageType.ProfileHighlight.toString());
        upgrade.putExtra("UPN", Upn.MobileHomeCtaMrcBanner.toString());
        context.startActivity(upgrade);
    }
}
