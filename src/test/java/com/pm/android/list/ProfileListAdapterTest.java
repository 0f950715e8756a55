/*
 * Feeds ProfileListAdapter four profiles with encoded ids M0 to M3, marks two of them Favorite in
 * the shared FavoriteStatusCache, and calls refreshFavorites. The test then checks where the
 * adapter reports changes. An observer registered before the refresh records the start position of
 * every range-change event. The expected positions show that profile rows after the extra row at
 * position 2 are shifted down by one.
 */
package com.pm.android.list;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;

import com.peoplemedia.singleparentmeet.R;
import com.pm.android.PeopleMediaApplication;
import com.pm.android.banner.BannerActionHandler;
import com.pm.android.profile.FavoriteStatusCache;
import com.pm.model.interaction.FavoriteStatus;
import com.pm.model.profile.MemberProfile;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The banner takes row 2, so a favourite change below it refreshes the profile's own row. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PeopleMediaApplication.class)
public class ProfileListAdapterTest {

    @Test
    public void favoriteRefreshSkipsTheBannerRow() {
        ProfileListAdapter adapter = new ProfileListAdapter(RuntimeEnvironment.getApplication(), R.layout.item_search,
                new BannerActionHandler(RuntimeEnvironment.getApplication()));
        List<MemberProfile> profiles = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            MemberProfile p = new MemberProfile();
            p.setEncodedMemberId("M" + i);
            profiles.add(p);
        }
        adapter.setProfiles(profiles);
        final List<Integer> changed = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                // Only the start of each range is kept, so the test does not check how many rows
                // each event covered.
                changed.add(positionStart);
            }
        });

        // M1 sits at row 1, above the extra row, so it stays there; M3 is profile index 3 and
        // lands on row 4. That gives the expected change positions 1 and 4, in that order.
        FavoriteStatusCache.getInstance().putStatus("M1", FavoriteStatus.Favorite);
        FavoriteStatusCache.getInstance().putStatus("M3", FavoriteStatus.Favorite);
        adapter.refreshFavorites();

        // Four profiles plus the one extra row make five items, and view type 1 at position 2
        // identifies that row.
        assertEquals(5, adapter.getItemCount());
        assertEquals(1, adapter.getItemViewType(2));
        assertEquals(2, changed.size());
        assertEquals(1, (int) changed.get(0));
        assertEquals(4, (int) changed.get(1));
    }
}
