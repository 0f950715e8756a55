package com.pm.android.networklib.core;

import com.pm.android.networklib.core.auth.AuthToken;
import com.pm.data.DataRequest;

final class ExecuteRequestAction implements rx.b.e {

    private final RequestExecutor executor;
    private final DataRequest request;

    private ExecuteRequestAction(RequestExecutor executor, DataRequest request) {
        this.executor = executor;
        this.request = request;
    }

    public static rx.b.e create(RequestExecutor executor, DataRequest request) {
        return new ExecuteRequestAction(executor, request);
    }

    @Override
    public Object call(Object token) {
        return executor.executeWithToken(request, (AuthToken) token);
    }

}
