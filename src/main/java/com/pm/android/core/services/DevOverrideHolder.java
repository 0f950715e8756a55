/*
 * The override and the search request live only in fields. The auto-login detail is written
 * through to the KeyValueStore on every set and read back lazily when the field is empty.
 * getSessionId and getToken both go through that lazy read and return null when no detail exists
 * in memory or in the store. applyOverrides copies the held search criteria into other requests.
 */
package com.pm.android.core.services;

import com.pm.android.core.data.DevOverride;
import com.pm.android.services.ServiceLocator;
import com.pm.data.request.SearchRequest;
import com.pm.model.profile.AutoLoginDetail;

/**
 * Holds, for the running process, the backend override in use, the auto-login detail of the
 * member and the search request edited in the search options. The auto-login detail is also kept
 * in the store, so it outlasts the process until the store is cleared at log out.
 */
public class DevOverrideHolder {

    /**
     * Store key for the detail; it is stored with lifetime 0, so it never expires.
     */
    private static final String AUTO_LOGIN_KEY = "AutoLoginDetail";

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
        // Setting null also removes the stored detail, since the store's put removes a key when
        // the value is null.
        ServiceLocator.getInstance().get(KeyValueStore.class).put(AUTO_LOGIN_KEY, autoLoginDetail, 0L);
    }

    private AutoLoginDetail getAutoLoginDetail() {
        // A null field falls back to the store, so after a restart the first read restores the
        // detail. When the store has none, the field stays null and every later call asks the
        // store again.
        if (autoLoginDetail == null) {
            autoLoginDetail = ServiceLocator.getInstance().get(KeyValueStore.class).get(AUTO_LOGIN_KEY, AutoLoginDetail.class, null);
        }
        return autoLoginDetail;
    }

    public String getSessionId() {
        return getAutoLoginDetail() != null ? getAutoLoginDetail().getSessionId() : null;
    }

    public String getToken() {
        return getAutoLoginDetail() != null ? getAutoLoginDetail().getToken() : null;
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
        // Identity comparison: the held request itself is left as it is, and with no held request
        // nothing changes.
        if (searchRequest != null && request != searchRequest) {
            request.setCriteria(searchRequest.getCriteria());
        }
    }

    /**
     * Resets only the fields. The stored auto-login detail stays, so a later getSessionId or
     * getToken can still read it back from the store.
     */
    public void clear() {
        override = null;
        autoLoginDetail = null;
        searchRequest = null;
    }
}
