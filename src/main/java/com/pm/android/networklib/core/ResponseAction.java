package com.pm.android.networklib.core;

import com.pm.data.ApiResponse;

final class ResponseAction implements rx.b.b {

    private final RequestExecutor executor;

    private ResponseAction(RequestExecutor executor) {
        this.executor = executor;
    }

    public static rx.b.b create(RequestExecutor executor) {
        return new ResponseAction(executor);
    }

    @Override
    public void call(Object response) {
        executor.onResponse((ApiResponse) response);
    }

}
