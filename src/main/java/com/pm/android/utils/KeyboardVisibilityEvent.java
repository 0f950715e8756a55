/*
 * Immutable event telling listeners whether the keyboard is now visible.
 */
package com.pm.android.utils;

public class KeyboardVisibilityEvent {
    public final boolean visible;
    public KeyboardVisibilityEvent(boolean visible){
        this.visible = visible;
    }
}
