/*
 * Helpers for badge counters and for the visibility of views looked up by id in an activity.
 */
package com.pm.android.utils;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import java.text.NumberFormat;

public class ViewUtils {
    public static void setBadgeText(Activity activity, int viewId, int itemCount) {
        TextView view = (TextView) activity.findViewById(viewId);
        // A missing view is ignored; a found one gets the count and is made visible, even when the
        // count is 0.
        if(view != null) {
            view.setText(formatCount(itemCount));
            view.setVisibility(View.VISIBLE);
        }
    }

    public static void setViewVisibility(Activity activity, int viewId, int visibility) {
        TextView view = (TextView) activity.findViewById(viewId);
        view.setVisibility(visibility);
    }

    public static String formatCount(int count) {
        String countString;
        // Counts above 99 collapse to "99+"; others use the default locale's number format, so 42
        // shows as "42" and 1000 never reaches it.
        if(count > 99) countString = "99+";
        else countString = NumberFormat.getInstance().format(count);
        return countString;
    }
}
