/*
 * Feeds a view pager one photo fragment per member photo. The constructor builds the photo list
 * once from the given profile and puts a present, non-missing primary photo ahead of the secondary
 * photos. getCount and getItem then read that list by position, and each time a page fragment is
 * created an event naming its position is tracked.
 */
package com.pm.android.profile;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.pm.android.core.services.EventTracker;
import com.pm.android.services.ServiceLocator;
import com.pm.model.profile.MemberPhoto;
import com.pm.model.profile.MemberProfile;

import java.util.ArrayList;
import java.util.List;

public class ProfilePhotoPagerAdapter extends FragmentStatePagerAdapter {

    private MemberProfile profile;

    private List<MemberPhoto> photos = new ArrayList<>();

    /**
     * The profile is read at once, so a null profile throws NullPointerException; later profile
     * changes do not reach the photo list.
     */
    public ProfilePhotoPagerAdapter(FragmentManager fm, MemberProfile profile) {
        super(fm);
        this.profile = profile;
        photos = new ArrayList<>();

        if (profile.getSecondaryPhotos() != null) {
            photos.addAll(profile.getSecondaryPhotos());
        }

        // The primary photo, when present, is shown first
        if (profile.getPrimaryPhoto() != null &&
                !profile.getPrimaryPhoto().getIsMissingPhoto()) {
            photos.add(0, profile.getPrimaryPhoto());
        }
    }

    public List<MemberPhoto> getPhotos() {
        return photos;
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as changed makes the pager drop and recreate its fragments whenever
        // notifyDataSetChanged is called.
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {
        ServiceLocator.getInstance().get(EventTracker.class)
                .trackEvent("PhotoView", Integer.toString(position), profile);
        // Position must be below getCount; with a primary and two secondary photos, position 0 is
        // the primary and 2 is the last secondary.
        return ProfilePhotoFragment.newInstance(photos.get(position), profile);
    }

    @Override
    public int getCount() {
        return photos != null ? photos.size() : 0;
    }
}
