/*
 * Hosts the settings screen by inflating the settings layout, enabling the up button and putting a
 * SettingsFragment into the content frame.
 */
package com.pm.android.settings;

import android.os.Bundle;

import com.peoplemedia.singleparentmeet.R;
import com.pm.android.PeopleMediaActivity;
import com.pm.android.core.nav.NavLevel;

@NavLevel(level = NavLevel.Level.Descendant)
public class SettingsActivity extends PeopleMediaActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // replace runs on every onCreate, so after recreation a fresh fragment takes the place of
        // any restored one.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, new SettingsFragment())
                .commit();
    }

}
