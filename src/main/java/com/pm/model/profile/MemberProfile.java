/*
 * Holds one member's profile as decoded from server JSON: identity, demographics, location,
 * photos, question answers, favorite state and flags for owned extras. Field names are capitalized
 * because default Gson matches JSON keys against field names exactly, as the tests show when they
 * parse a profile from a Username key. Most fields have only getters and get their values from
 * that decoding. A few have setters so the app can change a profile it already holds, such as the
 * primary photo, the favorite state or a sent birthday flirt.
 */
package com.pm.model.profile;

import com.pm.model.core.Location;
import com.pm.model.core.PublicItem;
import com.pm.model.interaction.FavoriteStatus;
import com.pm.model.member.MemberStatus;

import java.util.Date;
import java.util.List;

public class MemberProfile extends PublicItem {
    private String EncodedMemberId;
    private int SiteId;
    private String Username;
    /**
     * Age and Birthdate are decoded independently; nothing here computes one from the other.
     */
    private int Age;
    private Date Birthdate;
    /**
     * Enum fields such as this decode from the constant's name (the tests send "Female"), not from
     * the integer that Gender.forValue reads; a name Gson does not know leaves the field null.
     */
    private Gender Gender;
    private Gender SeekingGender;
    private MemberStatus MemberStatus;
    private Location Location;
    private String Caption;
    /**
     * Primitive fields like this stay false or 0 when the JSON omits them, while object fields
     * stay null.
     */
    private boolean Online;
    private MemberPhoto PrimaryPhoto;
    /**
     * SecondaryPhotos and SecondaryPhotoCount are stored apart: the count is not taken from the
     * list's size, and each setter changes only its own field.
     */
    private List<MemberPhoto> SecondaryPhotos;
    private int SecondaryPhotoCount;
    private List<ProfileQuestionGroup> ProfileQuestions;
    private FavoriteStatus Favorite;
    private boolean ShowBirthdayFlirt;
    private boolean BirthdayFlirtSent;
    private boolean ProfileHighlight;
    private boolean MessageHighlight;
    private boolean MessageReadConfirmation;

    public String getEncodedMemberId() {
        return EncodedMemberId;
    }

    public void setEncodedMemberId(String encodedMemberId) {
        this.EncodedMemberId = encodedMemberId;
    }

    public int getSiteId() {
        return SiteId;
    }

    public void setSiteId(int siteId) {
        this.SiteId = siteId;
    }

    public String getUsername() {
        return Username;
    }

    public int getAge() {
        return Age;
    }

    public Date getBirthdate() {
        return Birthdate;
    }

    public Gender getGender() {
        return Gender;
    }

    public void setGender(Gender gender) {
        this.Gender = gender;
    }

    public Gender getSeekingGender() {
        return SeekingGender;
    }

    public MemberStatus getMemberStatus() {
        return MemberStatus;
    }

    public Location getLocation() {
        return Location;
    }

    public String getCaption() {
        return Caption;
    }

    public boolean isOnline() {
        return Online;
    }

    public MemberPhoto getPrimaryPhoto() {
        return PrimaryPhoto;
    }

    public void setPrimaryPhoto(MemberPhoto primaryPhoto) {
        this.PrimaryPhoto = primaryPhoto;
    }

    /**
     * Returns the held list itself, so changes made through it reach this profile.
     */
    public List<MemberPhoto> getSecondaryPhotos() {
        return SecondaryPhotos;
    }

    public void setSecondaryPhotos(List<MemberPhoto> secondaryPhotos) {
        this.SecondaryPhotos = secondaryPhotos;
    }

    public int getSecondaryPhotoCount() {
        return SecondaryPhotoCount;
    }

    public void setSecondaryPhotoCount(int secondaryPhotoCount) {
        this.SecondaryPhotoCount = secondaryPhotoCount;
    }

    public List<ProfileQuestionGroup> getProfileQuestions() {
        return ProfileQuestions;
    }

    public FavoriteStatus getFavorite() {
        return Favorite;
    }

    public void setFavorite(FavoriteStatus favorite) {
        this.Favorite = favorite;
    }

    public boolean isShowBirthdayFlirt() {
        return ShowBirthdayFlirt;
    }

    public boolean isBirthdayFlirtSent() {
        return BirthdayFlirtSent;
    }

    public void setBirthdayFlirtSent(boolean birthdayFlirtSent) {
        this.BirthdayFlirtSent = birthdayFlirtSent;
    }

    public boolean hasProfileHighlight() {
        return ProfileHighlight;
    }

    public boolean hasMessageHighlight() {
        return MessageHighlight;
    }

    public boolean hasMessageReadConfirmation() {
        return MessageReadConfirmation;
    }
}
