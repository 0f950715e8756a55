/*
 * Asks the input method manager to hide the keyboard attached to the view's window token, with no
 * flags.
 */
package com.pm.android.ui.helpers;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Hides the soft keyboard shown for a view; a null view (nothing focused) does nothing.
 */
public class KeyboardUtils {

    public static void hideKeyboard(Context context, View view) {
        if (view == null) {
            return;
        }
        // The context serves only to fetch the input method service.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
