/*
 * Pure arithmetic on a card's pixel position, with no state.
 */
package com.pm.android.ui.helpers;

/**
 * Swipe card geometry: how far a card is dragged from the screen's centre, from -1 (all the way
 * left, No) to 1 (all the way right, Yes), and the decision overlay's alpha for that offset.
 */
public class SwipeHelper {

    public static float getSwipeOffset(int leftSide, int width, int halfWidth, float screenWidth) {
        // Measures the card centre minus the screen centre in half-widths: leftSide 100, width
        // 200, screen 1080 and halfWidth 540 give (200 - 540) / 540, about -0.63, which the clamp
        // leaves as it is.
        float offset = (leftSide + width / 2f - screenWidth / 2f) / halfWidth;
        return Math.max(-1f, Math.min(1f, offset));
    }

    public static float getOverlayAlpha(float offset) {
        return Math.min(1f, Math.abs(offset));
    }
}
