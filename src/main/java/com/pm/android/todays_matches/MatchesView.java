/*
 * Declares what a today's-matches screen must offer: the suggested matches, the profile on show,
 * that profile's earlier vote, voting on it, moving to the next match, and resuming a pending
 * upgrade.
 */
package com.pm.android.todays_matches;

import com.pm.model.match.MatchActionType;
import com.pm.model.profile.MemberProfile;
import com.pm.model.profile.SuggestedMatch;

import java.util.List;

public interface MatchesView {

    List<SuggestedMatch> getSuggestedMatches();

    MemberProfile getCurrentProfile();

    MatchActionType getPreviousMatchAction();

    void resumePendingUpgrade();

    void advanceToNextMatch();

    void onMatchAction(MatchActionType action);
}
