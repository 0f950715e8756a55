/*
 * Turns a raw event message into a SiteNotification enriched with the sender's profile photo and
 * gender. build parses the message and fetches the full profile for the sender's encoded member
 * id. The flatMap callback then fills in the sender from the response, and the parsed notification
 * is held in a field between those two steps.
 */
package com.pm.android.notifications;

import com.pm.data.DataRepository;
import com.pm.data.ApiResponse;
import com.pm.data.request.ProfileRequest;
import com.pm.model.profile.Gender;
import com.pm.model.profile.MemberPhoto;
import com.pm.model.profile.ProfileDetailLevel;
import com.pm.model.profile.ProfileDetailResponse;

import org.apache.commons.lang3.StringUtils;

import rx.Observable;
import rx.functions.Func1;

public class SiteNotificationBuilder {

    private SiteNotification mNotification;

    /**
     * Emits a single null instead of failing when the message does not parse or has no sender
     * encoded member id, so subscribers must handle null. Calling build again on the same instance
     * replaces mNotification, which an earlier pending response would then modify.
     */
    public Observable<SiteNotification> build(String eventMessage) {

        mNotification = SiteNotification.TryParse(eventMessage);

        if (mNotification == null) {
            return Observable.just((SiteNotification) null);
        }

        if (mNotification.getSender() == null || StringUtils.isEmpty(mNotification.getSender().EncodedMemberId)) {
            return Observable.just((SiteNotification) null);
        }

        String encodedMemberId = mNotification.getSender().EncodedMemberId;
        ProfileRequest request = new ProfileRequest(encodedMemberId, ProfileDetailLevel.Everything);

        return DataRepository.getInstance()
                .fetch(request)
                .flatMap(new Func1<Object, Observable<? extends SiteNotification>>() {
                    @Override
                    public Observable<? extends SiteNotification> call(Object o) {
                        return handleProfileResponse((ApiResponse<ProfileDetailResponse>)o);
                    }
                });
    }

    /**
     * An unsuccessful or empty response leaves the sender unchanged, but the notification is still
     * emitted. The photo URL is "http:" followed by the photo root URL and thumb path, joined with
     * nothing in between, and a missing gender becomes Gender.DefaultOrUnknown.
     */
    private Observable<SiteNotification> handleProfileResponse(ApiResponse<ProfileDetailResponse> apiResponse) {
        if (apiResponse != null && apiResponse.isSuccessful() && apiResponse.getData() != null && apiResponse.getData().getProfile() != null) {

            SiteNotification.NotificationMember sender = mNotification.getSender();
            MemberPhoto photo = apiResponse.getData().getProfile().getPrimaryPhoto();
            if (photo != null) {
                sender.PhotoUrl = "http:"+photo.getRootUrl() + photo.getThumb();
            }

            Gender gender = apiResponse.getData().getProfile().getGender();
            sender.Gender = (gender != null) ? gender.toString() : Gender.DefaultOrUnknown.toString();
            mNotification.setSender(sender);

        }

        return Observable.just(mNotification);
    }
}
