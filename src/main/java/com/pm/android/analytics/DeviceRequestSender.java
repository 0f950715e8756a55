package com.pm.android.analytics;

import com.pm.data.request.DeviceTrackingRequest;

import rx.b.e;

/**
 * Stateless step that sends a DeviceTrackingRequest through DataRepository and returns its result.
 */
final class DeviceRequestSender implements e
{
    private static final DeviceRequestSender INSTANCE = new DeviceRequestSender();

    private DeviceRequestSender()
    {
    }

    public static e getInstance()
    {
        return INSTANCE;
    }

    @Override
    public Object call(Object o)
    {
        return VisitorIdTracker.sendRequest((DeviceTrackingRequest) o);
    }
}
