/*
 * One in-memory flag, set by setActive and reset to false by clear; it is not persisted, so a new
 * process starts with false.
 */
package com.pm.android.core.services;

/**
 * Whether a login screen session is in progress; a completed login clears it.
 */
public class SessionHolder {

    private boolean active;

    public void setActive(boolean active) {
        this.active = active;
    }

    public void clear() {
        active = false;
    }
}
