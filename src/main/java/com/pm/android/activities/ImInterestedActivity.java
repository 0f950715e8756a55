/*
 * A top-level navigation-drawer screen that inflates the drawer layout with an app bar and
 * installs its toolbar as the support action bar. It then puts a new ImInterestedFragment into the
 * content frame, and that fragment supplies everything the screen shows beyond the drawer and
 * toolbar.
 */
package com.pm.android.activities;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.peoplemedia.singleparentmeet.R;
import com.pm.android.NavDrawerActivity;
import com.pm.android.core.nav.NavLevel;
import com.pm.android.fragments.ImInterestedFragment;

@NavLevel(level = NavLevel.Level.TopLevel)
public class ImInterestedActivity extends NavDrawerActivity
{
    private static final String TAG = ImInterestedActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drawer_nav_view_app_bar);

        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);

        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new ImInterestedFragment()).commit();
    }
}
