/*
 * Shows one profile per page, swiping through the encoded ids passed by the list that opened it.
 * The pager is built in code inside the drawer layout's content frame and fed by
 * ProfilePagerAdapter. Each page that becomes current, the first included, is sent to
 * AnalyticsTracker as a PROFILE_VIEWED event.
 */
package com.pm.android.profile.pager;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.ViewGroup;

import com.peoplemedia.singleparentmeet.R;
import com.pm.android.NavDrawerActivity;
import com.pm.android.analytics.AnalyticsTracker;
import com.pm.android.analytics.eventTracking.EventBuilder;
import com.pm.android.analytics.eventTracking.EventType;
import com.pm.android.core.nav.NavLevel;
import com.pm.android.profile.ProfileFragment;
import com.pm.android.profile.ProfileMarker;

/**
 * Pages through the profiles of a result list, one ProfileFragment per encoded member id. The ids
 * and the starting position come from the intent; each profile shown is recorded as a view.
 */
@NavLevel(level = NavLevel.Level.Descendant)
public class ProfilePagerActivity extends NavDrawerActivity implements ProfileMarker {

    /**
     * ProfileListAdapter puts the ids under this key and the starting index under
     * EXTRA_CURRENT_PROFILE.
     */
    public static final String EXTRA_PROFILE_IDS = "extraProfilePagerIds";
    public static final String EXTRA_CURRENT_PROFILE = "extraCurrentProfile";

    /**
     * Read once in onCreate; it must be non-null, since the adapter and the view tracking both
     * index into it.
     */
    private String[] profileIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drawer_nav_view_no_app_bar);
        Toolbar toolbar = null;
        setSupportActionBar(toolbar);
        profileIds = getIntent().getStringArrayExtra(EXTRA_PROFILE_IDS);

        // A pager adapter of fragments needs a pager with an id.
        ViewPager pager = new ViewPager(this);
        pager.setId(R.id.pager);
        ((ViewGroup) findViewById(R.id.content_frame)).addView(pager);
        pager.setAdapter(new ProfilePagerAdapter(getSupportFragmentManager(), profileIds));
        // ViewPager clamps the index to the pages it has, so a start of 7 with 5 ids opens the
        // last page; false jumps there without scrolling.
        pager.setCurrentItem(getIntent().getIntExtra(EXTRA_CURRENT_PROFILE, 0), false);
        // Added after setCurrentItem, so the starting page does not fire onPageSelected; the call
        // below tracks it once instead.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                trackProfileView(profileIds[position]);
            }
        });
        trackProfileView(profileIds[pager.getCurrentItem()]);
    }

    /**
     * Every menu item, the up arrow included, acts as the back button.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    public void trackProfileView(String encodedProfileId) {
        AnalyticsTracker.getInstance().track(new EventBuilder().setEventType(EventType.PROFILE_VIEWED).setTargetId(encodedProfileId).build());
    }

    /**
     * One ProfileFragment per id, in list order.
     */
    static class ProfilePagerAdapter extends FragmentStatePagerAdapter {
        /**
         * The same array the activity holds; its length is the page count.
         */
        private final String[] ids;

        ProfilePagerAdapter(FragmentManager fm, String[] ids) {
            super(fm);
            this.ids = ids;
        }

        @Override
        public Fragment getItem(int position) {
            // A new fragment per position; FragmentStatePagerAdapter saves and drops the fragments
            // of pages far from the current one.
            return ProfileFragment.newInstance(ids[position]);
        }

        @Override
        public int getCount() {
            return ids.length;
        }
    }
}
