package com.pm.android.analytics;

import rx.b.e;

/**
 * Stateless step that passes only non-null strings; one shared instance is used.
 */
final class NotNullStringFilter implements e
{
    private static final NotNullStringFilter INSTANCE = new NotNullStringFilter();

    private NotNullStringFilter()
    {
    }

    public static e getInstance()
    {
        return INSTANCE;
    }

    @Override
    public Object call(Object o)
    {
        return VisitorIdTracker.isNotNull((String) o);
    }
}
