/*
 * The success action that trackVisitorId subscribes: it casts each emitted value to ApiResponse
 * and passes it to handleResponse, which only logs the data.
 */
package com.pm.android.analytics;

import com.pm.data.ApiResponse;

import rx.functions.Action1;

final class ResponseHandler implements Action1
{
    private final VisitorIdTracker tracker;

    private ResponseHandler(VisitorIdTracker tracker)
    {
        this.tracker = tracker;
    }

    public static Action1 create(VisitorIdTracker tracker)
    {
        return new ResponseHandler(tracker);
    }

    @Override
    public void call(Object object)
    {
        tracker.handleResponse((ApiResponse) object);
    }
}
