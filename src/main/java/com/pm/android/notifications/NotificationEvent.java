/*
 * Plain holder with a single public String field, Name.
 */
package com.pm.android.notifications;

/**
 * The event a site notification reports; its Name (the JSON key) gives the notification's type.
 */
public class NotificationEvent {

    public String Name;
}
