/*
 * A suggested member, identified by encoded id, with the last match action taken on them and a
 * position that sorting uses.
 */
package com.pm.model.profile;

import com.pm.model.match.MatchActionType;

public class SuggestedMatch implements Comparable<SuggestedMatch> {
    private int DisplayOrder;
    private String EncodedMemberId;
    private MatchActionType PreviousMatchAction;

    /** Ordered by the server's display order. */
    @Override
    public int compareTo(SuggestedMatch other) {
        // Ascending by DisplayOrder: orders 2 and 5 compare as -1, so 2 sorts first; equal orders
        // compare as 0.
        return Integer.compare(DisplayOrder, other.DisplayOrder);
    }

    public String getEncodedMemberId() {
        return EncodedMemberId;
    }

    public MatchActionType getPreviousMatchAction() {
        return PreviousMatchAction;
    }
}
