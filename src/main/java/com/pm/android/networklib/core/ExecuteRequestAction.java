/*
 * Func1 step in the fetch chain that binds one DataRequest when it is created. When the token
 * arrives, it returns the executor's request Observable for flatMap to flatten. A new instance is
 * made per fetch because each fetch carries its own request.
 */
package com.pm.android.networklib.core;

import com.pm.android.networklib.core.auth.AuthToken;
import com.pm.data.DataRequest;

import rx.functions.Func1;

final class ExecuteRequestAction implements Func1 {

    private final RequestExecutor executor;
    private final DataRequest request;

    private ExecuteRequestAction(RequestExecutor executor, DataRequest request) {
        this.executor = executor;
        this.request = request;
    }

    public static Func1 create(RequestExecutor executor, DataRequest request) {
        return new ExecuteRequestAction(executor, request);
    }

    @Override
    public Object call(Object token) {
        return executor.executeWithToken(request, (AuthToken) token);
    }

}
