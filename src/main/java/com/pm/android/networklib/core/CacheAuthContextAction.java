package com.pm.android.networklib.core;

import com.pm.android.networklib.core.auth.AuthContext;

final class CacheAuthContextAction implements rx.b.b {

    private static final CacheAuthContextAction INSTANCE = new CacheAuthContextAction();

    private CacheAuthContextAction() {
    }

    public static rx.b.b getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(Object authContext) {
        RequestExecutor.cacheAuthContext((AuthContext) authContext);
    }

}
