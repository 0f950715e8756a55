/*
 * Declares a handler that pairs AddImpressionDetailsRequest with AddImpressionDetailsResponse, but
 * neither method does any work. newInstance and execute each return null, so no request is built
 * or sent, and callers get null instead of a handler or an ApiResponse.
 */
package com.pm.android.networklib.core.handlers;

import com.pm.android.networklib.core.auth.AuthContext;
import com.pm.android.networklib.core.auth.AuthToken;
import com.pm.data.ApiResponse;
import com.pm.data.request.AddImpressionDetailsRequest;
import com.pm.model.upgrade.AddImpressionDetailsResponse;

public class AddImpressionDetailsHandler extends ApiHandler<AddImpressionDetailsRequest, AddImpressionDetailsResponse> {
    @Override
    public ApiHandler<AddImpressionDetailsRequest, AddImpressionDetailsResponse> newInstance() {
        return null;
    }

    @Override
    public ApiResponse<AddImpressionDetailsResponse> execute(AuthContext authContext, AuthToken authToken, AddImpressionDetailsRequest apiRequest) {
        return null;
    }
}
