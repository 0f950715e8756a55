/*
 * A stateless shared Func1 for the filter step in VisitorIdTracker: it keeps non-null strings and
 * drops the null emitted when no advertising id could be read.
 */
package com.pm.android.analytics;

import rx.functions.Func1;

final class NotNullStringFilter implements Func1
{
    private static final NotNullStringFilter INSTANCE = new NotNullStringFilter();

    private NotNullStringFilter()
    {
    }

    public static Func1 getInstance()
    {
        return INSTANCE;
    }

    @Override
    public Object call(Object o)
    {
        return VisitorIdTracker.isNotNull((String) o);
    }
}
