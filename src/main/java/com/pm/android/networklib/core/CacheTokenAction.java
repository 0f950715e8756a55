package com.pm.android.networklib.core;

import com.pm.android.networklib.core.auth.AuthToken;

final class CacheTokenAction implements rx.b.b {

    private static final CacheTokenAction INSTANCE = new CacheTokenAction();

    private CacheTokenAction() {
    }

    public static rx.b.b getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(Object token) {
        RequestExecutor.cacheAuthToken((AuthToken) token);
    }

}
