/*
 * A mutable holder whose fields start as null, 0 and 0 until they are set. Nothing checks the
 * values, so a count of 0 is accepted like any other.
 */
package com.pm.android.connect;

/**
 * One row of CountSpinnerAdapter: a caption, an icon glyph string id and a new-items count.
 */
public class CountSpinnerItem {
    private String key;
    private int iconResId;
    private int count;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getIconResId() {
        return iconResId;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
