/*
 * One page of search results: the member profiles, a total match count and a UUID cache key.
 * TotalResults is decoded on its own and is not derived from the size of Members.
 */
package com.pm.model.search;

import com.pm.model.core.Response;
import com.pm.model.profile.MemberProfile;

import java.util.List;
import java.util.UUID;

public class SearchResponse extends Response {
    private List<MemberProfile> Members;
    private int TotalResults;
    private UUID CacheKey;

    public List<MemberProfile> getMembers() {
        return Members;
    }

    public int getTotalResults() {
        return TotalResults;
    }

    public UUID getCacheKey() {
        return CacheKey;
    }
}
