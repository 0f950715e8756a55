/*
 * Infers whether the soft keyboard is showing by comparing the root view's height with the
 * window's visible frame on each global layout pass. Registered listeners are notified only when
 * that inferred state flips. The detector receives passes only once it is added as a global layout
 * listener on a view tree.
 */
package com.pm.android.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;

public class KeyboardVisibilityDetector implements ViewTreeObserver.OnGlobalLayoutListener {

    private final Activity activity;
    private List<KeyboardListener> listeners = new ArrayList<>();
    private boolean keyboardOpen;
    /**
     * Static, so every detector reuses one Rect, which is allocated on the first layout pass.
     */
    private static Rect visibleFrame;

    public interface KeyboardListener {
        void onKeyboardVisibilityChanged(KeyboardVisibilityEvent e);
    }

    public KeyboardVisibilityDetector(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {

        boolean keyboardArrivingOrLeaving = false;

        final View contentView = ((ViewGroup)activity.findViewById(android.R.id.content)).getChildAt(0);

        if (visibleFrame == null)
            visibleFrame = new Rect();

        contentView.getWindowVisibleDisplayFrame(visibleFrame);
        // Height hidden by the keyboard or system bars: a 1920-pixel root with a visible frame
        // from 0 to 1000 gives 920, which is above the 100-pixel threshold, so the keyboard counts
        // as open.
        int heightDiff = contentView.getRootView().getHeight() - (visibleFrame.bottom - visibleFrame.top);
        if (heightDiff > 100) {

            keyboardArrivingOrLeaving = true;
        }

        // keyboardOpen starts false, so a first pass with the keyboard hidden notifies no one.
        if (keyboardArrivingOrLeaving != keyboardOpen) {
            for (KeyboardListener l : listeners) {
                l.onKeyboardVisibilityChanged(new KeyboardVisibilityEvent(keyboardArrivingOrLeaving));
            }
            keyboardOpen = keyboardArrivingOrLeaving;
        }
    }

    public void addListener(KeyboardListener listener) {
        listeners.add(listener);
    }
}
