package com.pm.android.banner;

/**
 * Abstracted banner type for the banner of the home screen.
 * This banner type is not specific to any particular type of view and represents
 * the data that is to be presented to the view.
 */
public enum BannerType {
    /** Used to show the upgrade banner */
    UPGRADE,
    /** Displayed when the member has no photo */
    PHOTO_PROMPT,
    /** Message receipts upgrade ad  */
    MRC,
    /** Message highlight upgrade ad */
    MESSAGE_HIGHLIGHT,
    /** Profile highlight upgrade ad */
    PROFILE_HIGHLIGHT,
    /** Promotional discount banner for free members */
    PROMO,
}
