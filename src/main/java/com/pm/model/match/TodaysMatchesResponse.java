/*
 * Reply holding today's suggested matches as an ArrayList of SuggestedMatch, which is null unless
 * it is set.
 */
package com.pm.model.match;

import com.pm.model.core.Response;
import com.pm.model.profile.SuggestedMatch;

import java.util.ArrayList;

public class TodaysMatchesResponse extends Response {
    private ArrayList<SuggestedMatch> Matches;

    public ArrayList<SuggestedMatch> getMatches() {
        return Matches;
    }
}
