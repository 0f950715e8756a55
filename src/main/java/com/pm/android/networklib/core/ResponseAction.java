/*
 * Final side-effect step of fetch. It passes each ApiResponse to the executor's onResponse without
 * changing what subscribers receive, and it is created per fetch, bound to the executor that
 * started it.
 */
package com.pm.android.networklib.core;

import com.pm.data.ApiResponse;

import rx.functions.Action1;

final class ResponseAction implements Action1 {

    private final RequestExecutor executor;

    private ResponseAction(RequestExecutor executor) {
        this.executor = executor;
    }

    public static Action1 create(RequestExecutor executor) {
        return new ResponseAction(executor);
    }

    @Override
    public void call(Object response) {
        executor.onResponse((ApiResponse) response);
    }

}
