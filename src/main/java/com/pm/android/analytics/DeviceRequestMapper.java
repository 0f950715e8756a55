package com.pm.android.analytics;

import rx.b.e;

/**
 * Stateless step that turns an advertising id into a DeviceTrackingRequest.
 */
final class DeviceRequestMapper implements e
{
    private static final DeviceRequestMapper INSTANCE = new DeviceRequestMapper();

    private DeviceRequestMapper()
    {
    }

    public static e getInstance()
    {
        return INSTANCE;
    }

    @Override
    public Object call(Object o)
    {
        return VisitorIdTracker.createRequest((String) o);
    }
}
