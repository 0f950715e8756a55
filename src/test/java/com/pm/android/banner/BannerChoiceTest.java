/*
 * Pins down BannerProvider.selectBannerType, which picks one banner from three owned-upgrade flags
 * and a launch count, or returns null when nothing is left to offer.
 */
package com.pm.android.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** The banner offered to a paid member with a photo, by owned upgrades and launch count. */
public class BannerChoiceTest {

    @Test
    public void readConfirmationOnEveryThirdLaunchUntilOwned() {
        // With no flags set, launch 3 offers MRC and launch 4 offers the message highlight; with
        // the first flag set, launch 3 also falls to the message highlight.
        assertEquals(BannerType.MRC, BannerProvider.selectBannerType(false, false, false, 3));
        assertEquals(BannerType.MESSAGE_HIGHLIGHT, BannerProvider.selectBannerType(false, false, false, 4));
        assertEquals(BannerType.MESSAGE_HIGHLIGHT, BannerProvider.selectBannerType(true, false, false, 3));
    }

    @Test
    public void firstMissingHighlightThenNone() {
        // With the first two flags set, the profile highlight is offered; with all three set, no
        // banner is.
        assertEquals(BannerType.PROFILE_HIGHLIGHT, BannerProvider.selectBannerType(true, true, false, 1));
        assertNull(BannerProvider.selectBannerType(true, true, true, 3));
    }
}
