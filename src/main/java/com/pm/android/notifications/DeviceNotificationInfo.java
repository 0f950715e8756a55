/*
 * Plain holder with public fields; NotificationCache keys it by Id, so two entries with one Id
 * replace each other.
 */
package com.pm.android.notifications;

/**
 * One notification posted on the device: its id, the site notification it shows, and whether it
 * stands for several of one type (with their count).
 */
public class DeviceNotificationInfo {

    public int Id;
    public SiteNotification SiteNotification;
    public boolean IsAggregate;
    public int AggregateCount;
}
