/*
 * Swaps which view the ListView treats as its empty view: the loading view between startLoading
 * and stopLoading, the stored empty view otherwise. The list shows or hides only the view
 * currently set, so each swap hides the outgoing view itself.
 */
package com.pm.android.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * A list that shows its loading view while it is empty and loading, and its empty view when it is
 * empty otherwise.
 */
public class StatefulListView extends ListView {
    private View emptyView;
    private View loadingView;
    private boolean loading;

    public StatefulListView(Context context) {
        super(context);
    }

    public StatefulListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StatefulListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        if (!loading) {
            super.setEmptyView(emptyView);
        } else if (emptyView != null) {
            emptyView.setVisibility(GONE);
        }
    }

    public void setLoadingView(View loadingView) {
        this.loadingView = loadingView;
        // Kept hidden until startLoading makes it the list's empty view.
        if (loadingView != null) {
            loadingView.setVisibility(GONE);
        }
    }

    public void startLoading() {
        loading = true;
        if (emptyView != null) {
            emptyView.setVisibility(GONE);
        }
        super.setEmptyView(loadingView);
    }

    public void stopLoading() {
        loading = false;
        if (loadingView != null) {
            loadingView.setVisibility(GONE);
        }
        super.setEmptyView(emptyView);
    }
}
