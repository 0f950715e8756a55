/*
 * Keeps a list of member ids whose profiles are hidden from paged profile lists for three days.
 * toggleSuppression adds an id or restarts its window. getSuppressedMembers loads the list from
 * the KeyValueStore, drops expired entries and writes the rest back. removeSuppressed deletes
 * matching profiles from a page in place. Every write replaces the whole list under one key.
 */
package com.pm.android.memberdata;

import com.pm.android.base.BasePresenter;
import com.pm.android.core.services.KeyValueStore;
import com.pm.android.services.ServiceLocator;
import com.pm.model.profile.MemberProfile;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SuppressionManager extends BasePresenter {

    private static final String logTag = SuppressionManager.class.getSimpleName();

    // Three days in milliseconds
    private static final long SUPPRESSION_EXPIRES_IN = 259200000L;

    private SuppressionManager() {
    }

    public static SuppressionManager getInstance() {
        return SuppressionManagerHolder.INSTANCE;
    }

    private static class SuppressionManagerHolder {
        public static final SuppressionManager INSTANCE = new SuppressionManager();
    }

    /**
     * An id already present is never removed; its expiry is pushed to three days from now. New ids
     * go to the end of the list.
     */
    public void toggleSuppression(MemberProfile profile) {

        List<SuppressedMember> list = getSuppressedMembers();

        if (list == null) {
            list = new ArrayList<>();
        }

        boolean found = false;
        for (SuppressedMember member : list) {
            if (member.encodedMemberId.equals(profile.getEncodedMemberId())) {
                found = true;
                member.refreshExpiry();
                break;
            }
        }
        if (!found) {
            list.add(new SuppressedMember(profile.getEncodedMemberId()));
        }


        saveList(list);
    }

    private void saveList(List<SuppressedMember> list) {
        KeyValueStore kv = ServiceLocator.getInstance().get(KeyValueStore.class);

        // The old value is removed first, so an empty list leaves the key absent and a failed put
        // leaves nothing stored.
        kv.remove("MemberSuppressionList");

        if (list != null && list.size() > 0) {
            try {
                // At most 500 entries are written, taken from the front of the list, where the
                // earliest additions sit.
                if (list.size() > 500)
                    kv.put("MemberSuppressionList", list.subList(0, 500), SUPPRESSION_EXPIRES_IN);
                else
                    kv.put("MemberSuppressionList", list, SUPPRESSION_EXPIRES_IN);
            } catch (Exception e) {
                android.util.Log.d(logTag, "Unable to save supressed members.", e);
            }

        }
    }

    public List<SuppressedMember> getSuppressedMembers() {
        KeyValueStore kv = ServiceLocator.getInstance().get(KeyValueStore.class);

        List<SuppressedMember> list = null;

        try {
            // Gson's TypeToken supplies the generic list type that the store needs to rebuild
            // SuppressedMember entries.
            list = (List<SuppressedMember>) kv.get("MemberSuppressionList", new com.google.gson.reflect.TypeToken<List<SuppressedMember>>() {}.getType());

            if (list != null) {
                List<SuppressedMember> expired = new ArrayList<>();
                long now = new Date().getTime();
                for (SuppressedMember member : list) {
                    // Example: an entry added at time t has expiresAt t + 259200000 and is dropped
                    // by the first read after that instant.
                    if (member.expiresAt < now) {
                        expired.add(member);
                    }
                }
                list.removeAll(expired);
                // Every read writes the list back, which saves the removal of expired entries.
                saveList(list);
            }
        } catch (Exception e) {
            android.util.Log.d(logTag, "Unable to retrieve supressed members.", e);
        }

        // Null when nothing is stored, or when reading failed before the list was assigned.
        return list;
    }

    public void removeSuppressed(List<MemberProfile> perPageProfileList) {
        List<SuppressedMember> suppressedMembers = getSuppressedMembers();

        if (suppressedMembers == null || suppressedMembers.size() == 0) {
            return;
        }

        List<MemberProfile> suppressedProfiles = new ArrayList<>();

        for (MemberProfile profile : perPageProfileList) {
            for (SuppressedMember suppressedMember : suppressedMembers) {
                // Each page profile is compared with every suppressed id. Matches are collected
                // first and removed after the loop, because removing from the list while iterating
                // it would throw ConcurrentModificationException.
                if (profile.getEncodedMemberId().equals(suppressedMember.encodedMemberId)) {
                    suppressedProfiles.add(profile);
                    break;
                }
            }
        }

        if (suppressedProfiles.size() > 0)
            perPageProfileList.removeAll(suppressedProfiles);
    }

    public class SuppressedMember {
        public long expiresAt;
        public String encodedMemberId;

        public SuppressedMember(String encodedMemberId) {
            this.encodedMemberId = encodedMemberId;
            refreshExpiry();
        }

        public void refreshExpiry() {
            this.expiresAt = new Date().getTime() + SUPPRESSION_EXPIRES_IN;
        }
    }

    @Override
    public void clear() {
        KeyValueStore kv = ServiceLocator.getInstance().get(KeyValueStore.class);
        kv.remove("MemberSuppressionList");
    }
}
