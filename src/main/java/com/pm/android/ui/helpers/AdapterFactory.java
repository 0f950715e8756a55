/*
 * Both factory methods build a new list, with the prompt first when one is given and then every
 * item. They wrap it in an ArrayAdapter subclass that applies the typeface to each closed and
 * drop-down view. The overload with two layout ids lets a caller replace the app's caption and
 * drop-down layouts.
 */
package com.pm.android.ui.helpers;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.peoplemedia.singleparentmeet.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Spinner adapters of texts. A prompt (e.g. "Select month") is put first, before the choices; a
 * typeface, when given, is used for the texts.
 */
public class AdapterFactory {

    public ArrayAdapter<String> createSpinnerAdapter(Context context, List<String> items, String prompt, Typeface typeface) {
        return createSpinnerAdapter(context, items, R.layout.spinner_caption_peoplemedia,
                R.layout.spinner_dropdown_peoplemedia, prompt, typeface);
    }

    public ArrayAdapter<String> createSpinnerAdapter(Context context, List<String> items, int layoutId,
            int dropDownLayoutId, String prompt, final Typeface typeface) {
        // Because the prompt takes position 0, a chosen item's index in items is the spinner
        // position minus one when a prompt is given. items must not be null, as addAll would
        // throw.
        List<String> entries = new ArrayList<>();
        if (prompt != null) {
            entries.add(prompt);
        }
        entries.addAll(items);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, layoutId, entries) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return applyTypeface(super.getView(position, convertView, parent), typeface);
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                return applyTypeface(super.getDropDownView(position, convertView, parent), typeface);
            }
        };
        adapter.setDropDownViewResource(dropDownLayoutId);
        return adapter;
    }

    private static View applyTypeface(View view, Typeface typeface) {
        // A null typeface, or a layout whose root is not a TextView, leaves the view unchanged.
        if (typeface != null && view instanceof TextView) {
            ((TextView) view).setTypeface(typeface);
        }
        return view;
    }
}
