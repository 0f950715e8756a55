/*
 * The Func1 for the first flatMap in trackVisitorId. It ignores the null seed value and returns
 * the tracker's advertising-id observable for the stored Context.
 */
package com.pm.android.analytics;

import android.content.Context;

import rx.functions.Func1;

final class VisitorIdCallFunction implements Func1
{
    private final VisitorIdTracker tracker;
    private final Context context;

    private VisitorIdCallFunction(VisitorIdTracker tracker, Context context)
    {
        this.tracker = tracker;
        this.context = context;
    }

    public static Func1 create(VisitorIdTracker tracker,
                           Context context)
    {
        return new VisitorIdCallFunction(tracker, context);
    }

    @Override
    public Object call(Object input)
    {
        return tracker.fetchAdvertisingIdOnTrigger(context, input);
    }
}
