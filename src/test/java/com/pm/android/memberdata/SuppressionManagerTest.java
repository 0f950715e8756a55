/*
 * Checks SuppressionManager's expiry and its size cap. The test seeds its saved list directly in
 * the KeyValueStore, then toggles members and filters pages through removeSuppressed. The shown
 * helper builds a page from encoded ids and lets the manager strip suppressed members in place. It
 * returns the survivors as one space-separated string, so each assertion reads as the visible
 * list.
 */
package com.pm.android.memberdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pm.android.PeopleMediaApplication;
import com.pm.android.core.services.KeyValueStore;
import com.pm.android.services.ServiceLocator;
import com.pm.model.profile.MemberProfile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** I'm interested suppression: an entry lapses three days after it was added or toggled; 500 at most are kept. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PeopleMediaApplication.class)
public class SuppressionManagerTest {

    private static MemberProfile member(String encodedId) {
        MemberProfile profile = new MemberProfile();
        profile.setEncodedMemberId(encodedId);
        return profile;
    }

    /** The encoded ids of the page left after removeSuppressed. */
    private static String shown(String... encodedIds) {
        List<MemberProfile> page = new ArrayList<>();
        for (String encodedId : encodedIds) {
            page.add(member(encodedId));
        }
        // removeSuppressed edits the page in place; the loop below reads what remains.
        SuppressionManager.getInstance().removeSuppressed(page);
        StringBuilder ids = new StringBuilder();
        for (MemberProfile profile : page) {
            ids.append(profile.getEncodedMemberId()).append(' ');
        }
        // trim drops the space appended after the last id, so an empty page gives "".
        return ids.toString().trim();
    }

    @Test
    public void entriesLapseThreeDaysAfterTheLastToggleAndOnly500AreKept() {
        SuppressionManager manager = SuppressionManager.getInstance();
        // 3 × 24 × 3600 × 1000 = 259,200,000 ms.
        long threeDays = 3 * 24 * 3600 * 1000L;
        long now = System.currentTimeMillis();
        // the list as saved three days ago: "old" has lapsed by now, "recent" lapses in a minute
        SuppressionManager.SuppressedMember old = manager.new SuppressedMember("old");
        // One second in the past, so "old" has already lapsed when the manager reads the list.
        old.expiresAt = now - 1000;
        SuppressionManager.SuppressedMember recent = manager.new SuppressedMember("recent");
        recent.expiresAt = now + 60000;
        // Writing under the manager's storage key, with a three-day lifetime, makes these two
        // entries its saved state.
        ServiceLocator.getInstance().get(KeyValueStore.class).put("MemberSuppressionList", Arrays.asList(old, recent), threeDays);

        // a second swipe on "recent" renews it for three days and does not remove it
        manager.toggleSuppression(member("recent"));
        // "old" has lapsed and shows again, "recent" was renewed and stays hidden, and "other" was
        // never suppressed.
        assertEquals("old other", shown("old", "recent", "other"));
        // The lapsed "old" entry is gone from the list, leaving only the renewed one.
        assertEquals(1, manager.getSuppressedMembers().size());
        // Renewal counts three days from the toggle, so the expiry is at least now plus three
        // days.
        assertTrue(manager.getSuppressedMembers().get(0).expiresAt >= now + threeDays);

        // Together with "recent", these 500 toggles would make 501 entries.
        for (int i = 0; i < 500; i++) {
            manager.toggleSuppression(member("m" + i));
        }
        // the 501st entry, the newest, is not kept
        assertEquals(500, manager.getSuppressedMembers().size());
        // "recent", m0 and m498 are among the 500 kept and are hidden; m499, the 501st and newest,
        // was dropped, so it alone shows.
        assertEquals("m499", shown("recent", "m0", "m498", "m499"));
    }
}
