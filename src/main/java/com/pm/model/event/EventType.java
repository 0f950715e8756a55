/*
 * Declares a fixed set of three event kinds, named for activities, email clicks and profile views.
 */
package com.pm.model.event;

public enum EventType {
    AddActivity,
    AddEmailClick,
    AddProfileView
}
