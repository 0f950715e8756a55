/*
 * Holds the signed-in member's profile in one shared instance and mirrors it in the KeyValueStore.
 * saveProfile copies selected fields from a MemberProfile, serializes the whole profile with Gson,
 * writes each value under a lastKnown key, tags Crashlytics with the username and member id, and
 * posts a ProfileChangedEvent. Each getter returns its in-memory field and reads the stored key
 * only while that field is null. The values therefore outlive a fresh instance until clear removes
 * both the fields and the keys.
 */
package com.pm.android.memberdata;

import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.pm.android.base.BasePresenter;
import com.pm.android.core.services.KeyValueStore;
import com.pm.android.events.ProfileChangedEvent;
import com.pm.android.services.ServiceLocator;
import com.pm.model.member.MemberStatus;
import com.pm.model.profile.Gender;
import com.pm.model.profile.MemberPhoto;
import com.pm.model.profile.MemberProfile;

import org.greenrobot.eventbus.EventBus;

public class ProfileCache extends BasePresenter {

    private static final String logTag = ProfileCache.class.getSimpleName();

    private String encodedMemberId;
    private String username;
    private MemberStatus memberStatus;
    private Gender gender;
    /**
     * The boxed field types let null mean "not loaded yet", which is what triggers a store read in
     * each getter.
     */
    private Integer siteId;
    private String thumbUrl;
    private Boolean messageReadConfirmation;
    private Boolean messageHighlight;
    private Boolean profileHighlight;
    private Boolean safetyInfoAcknowledged;
    private String profileJson;

    private ProfileCache() {
    }

    public static ProfileCache getInstance() {
        return ProfileCacheHolder.INSTANCE;
    }

    /**
     * The holder class is initialized on the first getInstance call, so the single instance is
     * created lazily under the JVM's class-initialization guarantee.
     */
    private static class ProfileCacheHolder {
        private static final ProfileCache INSTANCE = new ProfileCache();
    }

    public void saveProfile(MemberProfile member) {

        if (member == null) {
            android.util.Log.w(logTag, "Profile was null. This shouldn't happen.");
            return;
        }
        // The full profile is kept as JSON so getProfile can rebuild it; the separate fields serve
        // the quick getters.
        profileJson = ServiceLocator.getInstance().get(Gson.class).toJson(member);

        this.encodedMemberId = member.getEncodedMemberId();
        this.username = member.getUsername();
        this.memberStatus = member.getMemberStatus();
        this.gender = member.getGender();
        this.siteId = member.getSiteId();
        this.messageReadConfirmation = member.hasMessageReadConfirmation();
        this.messageHighlight = member.hasMessageHighlight();
        this.profileHighlight = member.hasProfileHighlight();

        MemberPhoto photo = member.getPrimaryPhoto();
        // A thumbnail URL is built only for a real photo with a non-empty thumb path, as "http:"
        // followed by the root URL and the thumb joined directly.
        if (photo != null && !photo.getIsMissingPhoto() && !TextUtils.isEmpty(photo.getThumb())) {
            String url = photo.getRootUrl() + photo.getThumb();
            this.thumbUrl = "http:" + url;
        } else {
            // Otherwise null, which is also written under lastKnownThumb.
            this.thumbUrl = null;
        }

        KeyValueStore kv = ServiceLocator.getInstance().get(KeyValueStore.class);

        // Every key is written with 0L as the third argument, and clear removes these same keys.
        kv.put("lastKnownProfileId", this.encodedMemberId, 0L);
        kv.put("lastKnownSiteId", this.siteId, 0L);
        kv.put("lastKnownUsername", this.username, 0L);
        kv.put("lastKnownStatus", this.memberStatus.getValue(), 0L);
        kv.put("lastKnownGender", this.gender.getValue(), 0L);
        kv.put("lastKnownThumb", this.thumbUrl, 0L);
        kv.put("lastKnownMessageReadConfirmation", this.messageReadConfirmation, 0L);
        kv.put("lastKnownMessageHighlight", this.messageHighlight, 0L);
        kv.put("lastKnownProfileHighlight", this.profileHighlight, 0L);
        kv.put("lastKnownJson", this.profileJson, 0L);

        Crashlytics.setString("Username", this.username);
        Crashlytics.setString("EncodedMemberId", this.encodedMemberId);

        // Posted on the default EventBus only after the fields and the store are updated, so
        // subscribers that read from this cache see the new values.
        EventBus.getDefault().post(new ProfileChangedEvent());
    }

    public String getEncodedMemberId() {
        if (this.encodedMemberId == null) {
            this.encodedMemberId = ServiceLocator.getInstance().get(KeyValueStore.class).get("lastKnownProfileId", String.class, null);
        }

        return this.encodedMemberId;
    }

    public int getSiteId() {
        if (this.siteId == null) {
            this.siteId = ServiceLocator.getInstance().get(KeyValueStore.class).get("lastKnownSiteId", Integer.class, null);
        }

        return this.siteId;
    }

    public MemberStatus getMemberStatus() {
        if (this.memberStatus == null) {

            Integer statusVal = ServiceLocator.getInstance().get(KeyValueStore.class).get("lastKnownStatus", Integer.class, null);
            if (statusVal != null) {
                this.memberStatus = MemberStatus.forValue(statusVal);
            }
        }

        // The Unknown fallback is cached in the field, so the store is not read again for this
        // value until clear or saveProfile replaces it.
        if (this.memberStatus == null) {
            this.memberStatus = MemberStatus.Unknown;
        }

        return this.memberStatus;
    }

    public Gender getGender() {
        if (this.gender == null) {

            Integer genderVal = ServiceLocator.getInstance().get(KeyValueStore.class).get("lastKnownGender", Integer.class, null);
            if (genderVal != null) {
                this.gender = Gender.forValue(genderVal);
            }
        }

        // As with status, DefaultOrUnknown is cached, so the store is not consulted again until
        // clear or saveProfile.
        if (this.gender == null) {
            this.gender = Gender.DefaultOrUnknown;
        }

        return this.gender;
    }

    public String getUsername() {
        if (this.username == null) {
            this.username = ServiceLocator.getInstance().get(KeyValueStore.class).get("lastKnownUsername", String.class, null);
        }

        return this.username;
    }

    public String getThumbUrl() {
        if (this.thumbUrl == null) {
            this.thumbUrl = ServiceLocator.getInstance().get(KeyValueStore.class).get("lastKnownThumb", String.class, null);
        }

        return this.thumbUrl;
    }


    public boolean hasMessageReadConfirmation() {
        if (this.messageReadConfirmation == null) {
            this.messageReadConfirmation = ServiceLocator.getInstance().get(KeyValueStore.class).get("lastKnownMessageReadConfirmation", Boolean.class, null);
        }

        // A missing key leaves the field null, so false is returned and the store is read again on
        // the next call; the two getters below behave the same.
        return this.messageReadConfirmation == null ? false : messageReadConfirmation;
    }

    public boolean hasMessageHighlight() {
        if (this.messageHighlight == null) {
            this.messageHighlight = ServiceLocator.getInstance().get(KeyValueStore.class).get("lastKnownMessageHighlight", Boolean.class, null);
        }

        return this.messageHighlight == null ? false : messageHighlight;
    }

    public boolean hasProfileHighlight() {
        if (this.profileHighlight == null) {
            this.profileHighlight = ServiceLocator.getInstance().get(KeyValueStore.class).get("lastKnownProfileHighlight", Boolean.class, null);
        }

        return this.profileHighlight == null ? false : profileHighlight;
    }

    /**
     * Each call deserializes the JSON into a new MemberProfile, so edits to the returned object do
     * not change the cache. It returns null when neither memory nor the store holds JSON.
     */
    public MemberProfile getProfile() {

        if (profileJson == null) {
            profileJson = ServiceLocator.getInstance().get(KeyValueStore.class).get("lastKnownJson", String.class, null);
        }

        return profileJson != null ? ServiceLocator.getInstance().get(Gson.class).fromJson(profileJson, MemberProfile.class) : null;
    }

    public boolean getSafetyInfoAcknowledged() {
        if (safetyInfoAcknowledged == null) {
            // This key is read here but never written by this class; setSafetyInfoAcknowledged
            // changes only the in-memory value, which the getter returns from then on.
            safetyInfoAcknowledged = ServiceLocator.getInstance().get(KeyValueStore.class).get("safetyInfoAcknowledged", Boolean.class, null);
        }
        return safetyInfoAcknowledged != null ? safetyInfoAcknowledged : false;
    }

    public void setSafetyInfoAcknowledged(Boolean acknowledged) {
        this.safetyInfoAcknowledged = acknowledged;
    }

    @Override
    public void clear() {
        this.encodedMemberId = null;
        this.username = null;
        this.memberStatus = null;
        this.gender = null;
        this.siteId = null;
        this.thumbUrl = null;
        this.messageReadConfirmation = null;
        this.messageHighlight = null;
        this.profileHighlight= null;
        this.safetyInfoAcknowledged = null;
        this.profileJson = null;

        KeyValueStore kv = ServiceLocator.getInstance().get(KeyValueStore.class);
        kv.remove("lastKnownProfileId");
        kv.remove("lastKnownSiteId");
        kv.remove("lastKnownUsername");
        kv.remove("lastKnownStatus");
        kv.remove("lastKnownGender");
        kv.remove("lastKnownThumb");
        kv.remove("lastKnownMessageReadConfirmation");
        kv.remove("lastKnownMessageHighlight");
        kv.remove("lastKnownProfileHighlight");
        kv.remove("safetyInfoAcknowledged");
        kv.remove("lastKnownJson");
    }
}
