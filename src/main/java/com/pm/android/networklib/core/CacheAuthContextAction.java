/*
 * Stateless singleton step in RequestExecutor's fetch chain that hands each emitted AuthContext to
 * the static cache. An item of any other type fails the cast with a ClassCastException.
 */
package com.pm.android.networklib.core;

import com.pm.android.networklib.core.auth.AuthContext;

import rx.functions.Action1;

final class CacheAuthContextAction implements Action1 {

    private static final CacheAuthContextAction INSTANCE = new CacheAuthContextAction();

    private CacheAuthContextAction() {
    }

    public static Action1 getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(Object authContext) {
        RequestExecutor.cacheAuthContext((AuthContext) authContext);
    }

}
