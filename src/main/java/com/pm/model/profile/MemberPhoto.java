/*
 * Describes one member photo on top of PublicItem: ids, a caption, flags, and three image URL
 * strings next to a root URL. Review state is kept as a single integer code, ReviewedId, which two
 * getters sort into a pending-review group and an album-only group. Every other member is a plain
 * field accessor.
 */
package com.pm.model.profile;

import com.pm.model.core.PublicItem;

public class MemberPhoto extends PublicItem {
    private String Caption;
    private boolean IsInWriteLocation;
    private boolean IsLiked;
    private boolean IsMissingPhoto;
    private boolean IsPrimary;
    private int MediaId;
    /**
     * Starts at 0, which is in neither group tested by getIsPendingReview or getIsAlbumOnly, so a
     * fresh photo reports both as false.
     */
    private int ReviewedId = 0;
    /**
     * RootUrl and the Full, Small and Thumb strings are stored separately; nothing here joins them
     * into one address.
     */
    private String RootUrl;
    private String Full;
    private String Small;
    private String Thumb;
    private int MemberId = 0;
    private int SiteId;
    private int LikeId;
    private int CommentId;

    public final boolean getIsMissingPhoto() {
        return this.IsMissingPhoto;
    }

    public final void setIsMissingPhoto(boolean z) {
        this.IsMissingPhoto = z;
    }

    public final int getMediaId() {
        return this.MediaId;
    }

    public final void setMediaId(int i) {
        this.MediaId = i;
    }

    public final boolean getIsPrimary() {
        return this.IsPrimary;
    }

    public final void setIsPrimary(boolean z) {
        this.IsPrimary = z;
    }

    public final String getRootUrl() {
        return this.RootUrl;
    }

    public final void setRootUrl(String str) {
        this.RootUrl = str;
    }

    public final String getSmall() {
        return this.Small;
    }

    public final void setSmall(String str) {
        this.Small = str;
    }

    public final String getThumb() {
        return this.Thumb;
    }

    public final void setThumb(String str) {
        this.Thumb = str;
    }

    public final String getFull() {
        return this.Full;
    }

    public final void setFull(String str) {
        this.Full = str;
    }

    public final boolean getIsLiked() {
        return this.IsLiked;
    }

    public final void setIsLiked(boolean z) {
        this.IsLiked = z;
    }

    public final int getReviewedId() {
        return this.ReviewedId;
    }

    public final void setReviewedId(int i) {
        this.ReviewedId = i;
    }

    public final String getCaption() {
        return this.Caption;
    }

    public final void setCaption(String str) {
        this.Caption = str;
    }

    /**
     * True only for codes 2 and 16. For example, ReviewedId 16 gives true, while 3 gives false
     * here but true from getIsAlbumOnly.
     */
    public final boolean getIsPendingReview() {
        boolean z = getReviewedId() == 2 || getReviewedId() == 16;
        return z;
    }

    /**
     * True only for codes 3 and 5, a set disjoint from the pending-review codes 2 and 16, so at
     * most one of the two getters is true for any photo.
     */
    public final boolean getIsAlbumOnly() {
        boolean z = getReviewedId() == 3 || getReviewedId() == 5;
        return z;
    }

    public final boolean getIsInWriteLocation() {
        return this.IsInWriteLocation;
    }

    public final void setIsInWriteLocation(boolean z) {
        this.IsInWriteLocation = z;
    }

    public final int getMemberId() {
        return this.MemberId;
    }

    public final void setMemberId(int i) {
        this.MemberId = i;
    }

    public final int getSiteId() {
        return this.SiteId;
    }

    public final void setSiteId(int i) {
        this.SiteId = i;
    }

    public final int getLikeId() {
        return this.LikeId;
    }

    public final void setLikeId(int i) {
        this.LikeId = i;
    }

    public final int getCommentId() {
        return this.CommentId;
    }

    public final void setCommentId(int i) {
        this.CommentId = i;
    }
}
