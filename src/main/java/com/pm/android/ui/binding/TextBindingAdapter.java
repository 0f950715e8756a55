/*
 * Html.fromHtml turns markup into styled spans, and LinkMovementMethod makes link spans respond to
 * taps; a null text clears the view.
 */
package com.pm.android.ui.binding;

import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

/**
 * Binds a text that may hold HTML markup and links.
 */
public class TextBindingAdapter {

    public static void bindText(TextView textView, String text) {
        textView.setText(text == null ? null : Html.fromHtml(text));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
