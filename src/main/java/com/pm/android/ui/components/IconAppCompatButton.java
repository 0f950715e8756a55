/*
 * Every text set on the button, including android:text applied during construction, passes through
 * the setText override, where Iconify replaces icon tokens with glyph spans.
 */
package com.pm.android.ui.components;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import com.joanzapata.iconify.Iconify;

/**
 * An AppCompat button whose text may hold icon tokens ({pmb_...}), drawn with the icon fonts.
 */
public class IconAppCompatButton extends AppCompatButton {

    public IconAppCompatButton(Context context) {
        super(context);
        init();
    }

    public IconAppCompatButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public IconAppCompatButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Removes any transformation, such as the theme's all-caps one, so the computed text and
        // its icon spans are shown unaltered.
        setTransformationMethod(null);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(Iconify.compute(getContext(), text, this), type);
    }
}
