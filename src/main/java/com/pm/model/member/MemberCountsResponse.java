/*
 * Reply holding the member's Count list, the type of list a CountsCollection is built from.
 */
package com.pm.model.member;

import com.pm.model.core.Response;
import com.pm.model.counts.Count;

import java.util.List;

public class MemberCountsResponse extends Response {
    private List<Count> Counts;

    public List<Count> getCounts() {
        return Counts;
    }
}
