/*
 * Wraps a SearchRequest decoded from the server and exposes it as the default search; it is null
 * when the JSON omits it.
 */
package com.pm.model.search;

import com.pm.data.request.SearchRequest;
import com.pm.model.core.Response;

public class DefaultSearchCriteriaResponse extends Response {
    private SearchRequest DefaultSearchRequest;

    public SearchRequest getDefaultSearchRequest() {
        return DefaultSearchRequest;
    }
}
