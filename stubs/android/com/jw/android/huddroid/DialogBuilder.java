// Stand-in for huddroid's DialogBuilder (served by no registry): shows a message in an alert
// dialog over the given activity.
package com.jw.android.huddroid;

import android.app.AlertDialog;
import android.content.Context;

public class DialogBuilder {

    private static final DialogBuilder instance = new DialogBuilder();

    private Context context;
    private String message;

    public static DialogBuilder getInstance() {
        return instance;
    }

    public DialogBuilder with(Context context) {
        this.context = context;
        return this;
    }

    public DialogBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    public void show() {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
