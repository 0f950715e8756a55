package com.pm.android.notifications;

import com.pm.data.DataRepository;
import com.pm.data.ApiResponse;
import com.pm.data.request.ProfileRequest;
import com.pm.model.profile.Gender;
import com.pm.model.profile.MemberPhoto;
import com.pm.model.profile.ProfileDetailLevel;
import com.pm.model.profile.ProfileDetailResponse;

import org.apache.commons.lang3.c;

import rx.c_2;
import rx.functions.Func1;

/**
 * Parses an event message and fills in the sender's photo URL and gender from the sender's full
 * profile.
 */
public class SiteNotificationBuilder {

    private SiteNotification mNotification;

    /**
     * Emits a null item, not an error, when parsing fails or the sender has no encoded member id.
     * Subscribers must check for null.
     */
    public c_2<SiteNotification> build(String eventMessage) {

        // handleProfileResponse reads this field, so each builder serves one build at a time.
        mNotification = SiteNotification.TryParse(eventMessage);

        if (mNotification == null) {
            return c_2.a((SiteNotification) null);
        }

        if (mNotification.getSender() == null || c.a(mNotification.getSender().EncodedMemberId)) {
            return c_2.a((SiteNotification) null);
        }

        String encodedMemberId = mNotification.getSender().EncodedMemberId;
        ProfileRequest request = new ProfileRequest(encodedMemberId, ProfileDetailLevel.Everything);

        return DataRepository.getInstance()
                .fetch(request)
                .b(new Func1<Object, c_2<? extends SiteNotification>>() {
                    @Override
                    public c_2<? extends SiteNotification> call(Object o) {
                        return handleProfileResponse((ApiResponse<ProfileDetailResponse>)o);
                    }
                });
    }

    private c_2<SiteNotification> handleProfileResponse(ApiResponse<ProfileDetailResponse> apiResponse) {
        // If the profile call fails or returns no profile, the notification is still emitted with
        // the sender unchanged.
        if (apiResponse != null && apiResponse.isSuccessful() && apiResponse.getData() != null && apiResponse.getData().getProfile() != null) {

            SiteNotification.NotificationMember sender = mNotification.getSender();
            MemberPhoto photo = apiResponse.getData().getProfile().getPrimaryPhoto();
            if (photo != null) {
                // Only "http:" is prepended, so the root URL is expected to begin with "//".
                sender.PhotoUrl = "http:"+photo.getRootUrl() + photo.getThumb();
            }

            Gender gender = apiResponse.getData().getProfile().getGender();
            // A missing gender falls back to Gender.DefaultOrUnknown, so Gender is never left null
            // here.
            sender.Gender = (gender != null) ? gender.toString() : Gender.DefaultOrUnknown.toString();
            mNotification.setSender(sender);

        }

        return c_2.a(mNotification);
    }
}
