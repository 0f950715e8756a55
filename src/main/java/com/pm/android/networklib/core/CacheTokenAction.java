/*
 * Stateless singleton side-effect step in the fetch chain that stores each emitted AuthToken in
 * the token cache before the request runs.
 */
package com.pm.android.networklib.core;

import com.pm.android.networklib.core.auth.AuthToken;

import rx.functions.Action1;

final class CacheTokenAction implements Action1 {

    private static final CacheTokenAction INSTANCE = new CacheTokenAction();

    private CacheTokenAction() {
    }

    public static Action1 getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(Object token) {
        RequestExecutor.cacheAuthToken((AuthToken) token);
    }

}
