package com.pm.android.networklib.core;

import com.pm.android.networklib.core.auth.AuthContext;

final class GetValidTokenAction implements rx.b.e {

    private final RequestExecutor executor;

    private GetValidTokenAction(RequestExecutor executor) {
        this.executor = executor;
    }

    public static rx.b.e create(RequestExecutor executor) {
        return new GetValidTokenAction(executor);
    }

    @Override
    public Object call(Object context) {
        return executor.getValidToken((AuthContext) context);
    }

}
