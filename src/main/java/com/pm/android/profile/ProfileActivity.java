/*
 * Shows one member's profile by hosting a ProfileFragment for the encoded id that the launching
 * intent carries under "EncodedMemberProfileId". Each onCreate also records a profile-viewed
 * analytics event for that id. The fragment supplies its own toolbar as the action bar, and
 * selecting any options item navigates back.
 */
package com.pm.android.profile;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.peoplemedia.singleparentmeet.R;
import com.pm.android.NavDrawerActivity;
import com.pm.android.analytics.AnalyticsTracker;
import com.pm.android.analytics.eventTracking.EventBuilder;
import com.pm.android.analytics.eventTracking.EventType;
import com.pm.android.core.nav.NavLevel;

@NavLevel(level = NavLevel.Level.Descendant)
public class ProfileActivity extends NavDrawerActivity implements ProfileMarker {

    private String memberProfileId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has no app bar, and a null action bar is set here; the fragment installs its
        // own toolbar in onActivityCreated.
        setContentView(R.layout.drawer_nav_view_no_app_bar);
        Toolbar toolbar = null;
        setSupportActionBar(toolbar);
        // A missing extra yields null, which passes unchanged to both the fragment and the
        // analytics event.
        memberProfileId = getIntent().getStringExtra("EncodedMemberProfileId");
        showFragment(ProfileFragment.newInstance(memberProfileId), true, false);
        // This runs on every onCreate, so recreating the activity records another view.
        trackProfileView(memberProfileId);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item, including the up arrow the fragment enables, triggers back navigation before
        // the superclass sees it.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    // Saves an empty bundle instead of the activity state
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(new Bundle());
    }

    @Override
    protected void onRestoreInstanceState(Bundle inState) {
        // This mirrors onSaveInstanceState: the superclass restores from an empty bundle rather
        // than inState.
        super.onRestoreInstanceState(new Bundle());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void trackProfileView(String encodedProfileId) {
        AnalyticsTracker.getInstance().track(new EventBuilder().setEventType(EventType.PROFILE_VIEWED).setTargetId(encodedProfileId).build());
    }
}
