/*
 * Presents one MemberProfile to a bound profile row: it formats the profile's fields for display
 * and sends favorite add or remove requests. It wraps the profile object it is given, so a
 * successful toggle updates that object and notifies bound views through notifyChange.
 * toggleFavorite fixes the request direction from the current status and returns an Observable
 * that, once subscribed, applies the server's answer and records an analytics event.
 */
package com.pm.android.list;

import android.content.Context;
import android.text.TextUtils;

import com.pm.android.analytics.AnalyticsTracker;
import com.pm.android.analytics.eventTracking.EventBuilder;
import com.pm.android.analytics.eventTracking.EventData;
import com.pm.android.analytics.eventTracking.EventType;
import com.pm.android.base.BasePresenter;
import com.pm.android.utils.LocationFormatter;
import com.pm.data.ApiResponse;
import com.pm.data.DataRepository;
import com.pm.data.request.ManageFavoriteRequest;
import com.pm.model.interaction.FavoriteStatus;
import com.pm.model.interaction.ManageFavoriteResponse;
import com.pm.model.profile.Gender;
import com.pm.model.profile.MemberPhoto;
import com.pm.model.profile.MemberProfile;

import java.util.List;

import rx.Observable;

public class ProfileViewModel extends BasePresenter {

    private static final String TAG = ProfileViewModel.class.getSimpleName();

    private MemberProfile profile;

    public ProfileViewModel(Context context, MemberProfile profile) {
        super(context);
        this.profile = profile;
    }

    public String getEncodedMemberId() {
        return profile.getEncodedMemberId();
    }

    public Gender getGender() {
        return profile.getGender();
    }

    public String getUsername() {
        return profile.getUsername();
    }

    public String getAgeText() {
        return String.valueOf(profile.getAge());
    }

    public boolean isOnline() {
        return profile.isOnline();
    }

    public boolean hasProfileHighlight(){
        return profile.hasProfileHighlight();
    }

    public String getLocationText() {
        return LocationFormatter.formatLocation(profile.getLocation());
    }

    /**
     * Counts the loaded secondary photos plus one when that list is present, so 3 secondary photos
     * show "4". Otherwise it falls back to the reported count, capped at 99.
     */
    public String getSecondaryPhotoCountText() {
        List<MemberPhoto> photos = profile.getSecondaryPhotos();
        if(photos != null && photos.size() != 0){
            return String.valueOf(photos.size()+1);
        }

        int count = profile.getSecondaryPhotoCount();
        if (count > 99) {
            count = 99;
        }
        return String.valueOf(count);
    }

    public String getCaption() {
        String caption = profile.getCaption();
        return caption != null ? caption : "";
    }

    /**
     * Returns null when there is no usable thumbnail. Otherwise the root URL and thumb path are
     * joined and given an "http:" prefix.
     */
    public String getPrimaryPhotoUrl() {
        MemberPhoto photo = profile.getPrimaryPhoto();
        if (photo != null && !photo.getIsMissingPhoto() && !TextUtils.isEmpty(photo.getThumb())) {
            String rawPath = photo.getRootUrl() + photo.getThumb();
            String httpString = "http";
            return httpString + ":" + rawPath;
        }
        return null;
    }

    /**
     * Mutual and Favorite both count as favorited; any other status, including null, does not.
     */
    public boolean isFavorite() {
        FavoriteStatus status = profile.getFavorite();
        return status == FavoriteStatus.Mutual || status == FavoriteStatus.Favorite;
    }

    public void setFavoriteStatus(FavoriteStatus status) {
        profile.setFavorite(status);
        notifyChange();
    }

    /**
     * The network call runs only when the returned Observable is subscribed, but the add-or-remove
     * direction is decided now, from the current status.
     */
    public Observable<Boolean> toggleFavorite() {
        ManageFavoriteRequest request = new ManageFavoriteRequest();
        request.setEncodedMemberId(profile.getEncodedMemberId());
        request.setSiteId(profile.getSiteId());

        // if we have a favorite currently, we need to remove it
        // otherwise, we need to add it
        request.setAddFavorite(!isFavorite());

        return DataRepository.getInstance()
                .fetch(request)
                .map(p -> handleFavoriteResponse(request, p));
    }

    private Boolean handleFavoriteResponse(final ManageFavoriteRequest request, final ApiResponse<ManageFavoriteResponse> p) {
        return applyFavoriteResult(p, request.isAddFavorite());
    }

    /**
     * On success, stores the status the server returns rather than flipping it locally, then
     * tracks a faved or unfaved event. A null or failed response changes nothing and yields false.
     */
    private boolean applyFavoriteResult(ApiResponse<ManageFavoriteResponse> response, boolean wasAdd) {
        if (response != null && response.isSuccessful()) {
            setFavoriteStatus(response.getData().getFavoriteStatus());

            EventType eventType = wasAdd? EventType.PROFILE_FAVED : EventType.PROFILE_UNFAVED;
            EventData evt = new EventBuilder()
                    .setEventType(eventType)
                    .setTargetId(TAG)
                    .build();
            AnalyticsTracker.getInstance().track(evt);


            return true;
        } else {
            return false;
        }
    }



}
