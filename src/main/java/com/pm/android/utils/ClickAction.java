/*
 * Single-method callback that runs whatever a notification click should trigger.
 */
package com.pm.android.utils;

public interface ClickAction {
    void execute();
}
