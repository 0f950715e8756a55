/*
 * A stateless shared Func1 for the map step in VisitorIdTracker: it casts each value to String and
 * wraps it as a DeviceTrackingRequest.
 */
package com.pm.android.analytics;

import rx.functions.Func1;

final class DeviceRequestMapper implements Func1
{
    private static final DeviceRequestMapper INSTANCE = new DeviceRequestMapper();

    private DeviceRequestMapper()
    {
    }

    public static Func1 getInstance()
    {
        return INSTANCE;
    }

    @Override
    public Object call(Object o)
    {
        return VisitorIdTracker.createRequest((String) o);
    }
}
