package com.pm.android.core.services;

import com.pm.android.core.data.DevOverride;
import com.pm.data.request.SearchRequest;
import com.pm.model.profile.AutoLoginDetail;

/**
 * Holds, for the running process, the backend override in use, the auto-login detail of the
 * member and the search request edited in the search options.
 */
public class DevOverrideHolder {

    private DevOverride override;
    private AutoLoginDetail autoLoginDetail;
    private SearchRequest searchRequest;

    public DevOverride getOverride() {
        return override;
    }

    public void setOverride(DevOverride override) {
        this.override = override;
    }

    public void setAutoLoginDetail(AutoLoginDetail autoLoginDetail) {
        this.autoLoginDetail = autoLoginDetail;
    }

    public String getSessionId() {
        return autoLoginDetail != null ? autoLoginDetail.getSessionId() : null;
    }

    public String getToken() {
        return autoLoginDetail != null ? autoLoginDetail.getToken() : null;
    }

    public SearchRequest getSearchRequest() {
        return searchRequest;
    }

    public void setSearchRequest(SearchRequest searchRequest) {
        this.searchRequest = searchRequest;
    }

    /**
     * A request other than the held one takes the criteria edited in the search options.
     */
    public void applyOverrides(SearchRequest request) {
        if (searchRequest != null && request != searchRequest) {
            request.setCriteria(searchRequest.getCriteria());
        }
    }

    public void clear() {
        override = null;
        autoLoginDetail = null;
        searchRequest = null;
    }
}
