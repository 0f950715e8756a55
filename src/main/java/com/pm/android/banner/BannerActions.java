package com.pm.android.banner;

/**
 * Denotes the user-actions of a banner.
 */
public interface BannerActions {
    /**
     * Respond to the tap on the upgrade timer banner
     */
    void onUpgradeTimer();

    /**
     * Respond to the tap on the upload photos banner
     */
    void onOpenPhotos();

    /**
     * Upgrade to 'Read Receipts' for a free user.
     */
    void onMrcUpgrade();

    /**
     * Respond to the tap on the message highlight upgrade banner.
     */
    void onMessageHighlightUpgrade();

    /**
     * Respond to the tap on the profile highlight upgrade banner.
     */
    void onProfileHighlightUpgrade();
}
