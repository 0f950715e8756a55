/*
 * A stateless shared Func1 for the second flatMap in VisitorIdTracker: it casts its input to
 * DeviceTrackingRequest and returns the observable from sendRequest, whose response reaches the
 * subscriber.
 */
package com.pm.android.analytics;

import com.pm.data.request.DeviceTrackingRequest;

import rx.functions.Func1;

final class DeviceRequestSender implements Func1
{
    private static final DeviceRequestSender INSTANCE = new DeviceRequestSender();

    private DeviceRequestSender()
    {
    }

    public static Func1 getInstance()
    {
        return INSTANCE;
    }

    @Override
    public Object call(Object o)
    {
        return VisitorIdTracker.sendRequest((DeviceTrackingRequest) o);
    }
}
