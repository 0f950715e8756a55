/*
 * Shows the shared placeholder layout with its text view set to the literal class name, so this
 * screen shows only its own label.
 */
package com.pm.android.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.peoplemedia.singleparentmeet.R;

public class AppUpdateActivity extends Activity
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_placeholder);

        TextView textView = (TextView) findViewById(R.id.placeholderTextView);
        textView.setText("AppUpdateActivity");
    }
}
