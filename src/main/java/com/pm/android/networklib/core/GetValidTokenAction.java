/*
 * Func1 step that turns the AuthContext from the previous stage into the executor's token
 * Observable, which flatMap then subscribes to. It holds only the executor and no per-request
 * state.
 */
package com.pm.android.networklib.core;

import com.pm.android.networklib.core.auth.AuthContext;

import rx.functions.Func1;

final class GetValidTokenAction implements Func1 {

    private final RequestExecutor executor;

    private GetValidTokenAction(RequestExecutor executor) {
        this.executor = executor;
    }

    public static Func1 create(RequestExecutor executor) {
        return new GetValidTokenAction(executor);
    }

    @Override
    public Object call(Object context) {
        return executor.getValidToken((AuthContext) context);
    }

}
