/*
 * Holds three entitlement flags and, for each app-launch count from AnalyticsManager, picks a
 * banner type through BannerProvider.selectBannerType.
 */
package com.pm.android.banner;

import rx.functions.Func1;

/** Selects a banner type based on the input parameters (see {@link BannerProvider#selectBannerType}). */
final class BannerTypeSelector implements Func1 {
    private final boolean paid;
    private final boolean messageHighlighted;
    private final boolean profileHighlighted;

    private BannerTypeSelector(boolean paid, boolean messageHighlighted, boolean profileHighlighted) {
        this.paid = paid;
        this.messageHighlighted = messageHighlighted;
        this.profileHighlighted = profileHighlighted;
    }

    public static Func1 create(boolean paid, boolean messageHighlighted, boolean profileHighlighted) {
        return new BannerTypeSelector(paid, messageHighlighted, profileHighlighted);
    }

    @Override
    public Object call(Object rotation) {
        // The first flag fills the read-confirmation slot, and the count must be a non-null
        // Integer. Example: without read confirmation, count 6 gives MRC, while count 7 falls to
        // MESSAGE_HIGHLIGHT if message highlights are missing.
        return BannerProvider.selectBannerType(paid, messageHighlighted, profileHighlighted, (Integer) rotation);
    }
}
