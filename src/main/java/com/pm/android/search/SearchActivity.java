package com.pm.android.search;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.peoplemedia.singleparentmeet.R;
import com.pm.android.NavDrawerActivity;
import com.pm.android.core.nav.NavLevel;

/**
 * Search activity that provides access to the search fragment.
 */
@NavLevel(level = NavLevel.Level.TopLevel)
public class SearchActivity extends NavDrawerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drawer_nav_view_no_app_bar);
        setSupportActionBar((Toolbar) null);
        // A new SearchFragment is built only when savedInstanceState is null; otherwise the
        // restored fragment is kept.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new SearchFragment()).commit();
        }
    }
}
