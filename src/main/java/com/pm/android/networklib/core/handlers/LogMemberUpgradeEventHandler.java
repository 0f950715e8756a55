/*
 * Declares the handler type that pairs LogMemberUpgradeEventRequest with
 * LogMemberUpgradeEventResponse. Both newInstance and execute return null, and no request body is
 * built or sent.
 */
package com.pm.android.networklib.core.handlers;

import com.pm.android.networklib.core.auth.AuthContext;
import com.pm.android.networklib.core.auth.AuthToken;
import com.pm.data.ApiResponse;
import com.pm.data.request.LogMemberUpgradeEventRequest;
import com.pm.model.upgrade.LogMemberUpgradeEventResponse;

public class LogMemberUpgradeEventHandler extends ApiHandler<LogMemberUpgradeEventRequest, LogMemberUpgradeEventResponse> {

    @Override
    public ApiHandler<LogMemberUpgradeEventRequest, LogMemberUpgradeEventResponse> newInstance() {
        return null;
    }

    @Override
    public ApiResponse<LogMemberUpgradeEventResponse> execute(AuthContext authContext, AuthToken authToken, LogMemberUpgradeEventRequest request) {
        return null;
    }
}
