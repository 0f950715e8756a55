/*
 * Enum whose constants each carry a fixed int from 0 (Unknown) to 10, read through getValue. The
 * numbers match declaration order, but getValue, not ordinal(), is what supplies them.
 */
package com.pm.model;

public enum Upn {
    Unknown(0),
    LeftNav_Inbox(1),
    Inbox_Header_MRC(2),
    Profile_Message(3),
    Album_Comment(4),
    TodaysMatches_Message(5),
    ConnectList_WhoSaidYesToMe(6),
    ConnectList_WhoFavoritedMe(7),
    MobileHomeCtaUpgradeTimer(8),
    MobileHomeCtaMrcBanner(9),
    RTN_Popup(10);

    private final int value;

    Upn(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
