/*
 * Draws a divider below every visible RecyclerView item, stretched across the list's padded width
 * and placed after the item's bottom margin. It paints in onDrawOver, so the divider is drawn on
 * top of the items.
 */
package com.pm.android.ui.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class CardDividerDecoration extends RecyclerView.ItemDecoration {

    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };

    private Drawable divider;

    /**
     * Uses the given drawable resource as the divider.
     */
    public CardDividerDecoration(Context context, int dividerDrawable) {
        // The drawable's intrinsic height sets the divider thickness used in onDrawOver.
        divider = android.support.v4.content.ContextCompat.getDrawable(context, dividerDrawable);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Example: parent width 400 with 16 px padding on each side gives left 16 and right 384.
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + divider.getIntrinsicHeight();

            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }
}
