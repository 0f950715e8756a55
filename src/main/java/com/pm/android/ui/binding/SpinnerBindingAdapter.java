/*
 * Builds an ArrayAdapter over the given list with the app's caption and drop-down layouts, like
 * AdapterFactory's defaults but without a prompt row or typeface.
 */
package com.pm.android.ui.binding;

import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.peoplemedia.singleparentmeet.R;

import java.util.List;

/**
 * Binds the texts a spinner offers; a null list leaves it empty.
 */
public class SpinnerBindingAdapter {

    public static void setItems(Spinner spinner, List<String> items) {
        if (items == null) {
            // A null adapter clears any earlier items.
            spinner.setAdapter(null);
            return;
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(spinner.getContext(),
                R.layout.spinner_caption_peoplemedia, items);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_peoplemedia);
        spinner.setAdapter(adapter);
    }
}
