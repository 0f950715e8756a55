/*
 * Immutable holder for one album. getTitle returns the name, getCoverUrl returns the picture url,
 * and getSubtitle builds a count label.
 */
package com.pm.android.core.facebook;

/**
 * One Facebook photo album of the member, as the Graph API lists it.
 */
public class Album {

    private final String id;
    private final String name;
    private final String coverPhotoId;
    private final int count;
    private final String pictureUrl;

    public Album(String id, String name, String coverPhotoId, int count, String pictureUrl) {
        this.id = id;
        this.name = name;
        this.coverPhotoId = coverPhotoId;
        this.count = count;
        this.pictureUrl = pictureUrl;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return name;
    }

    public String getSubtitle() {
        // Built on each call from the count, so a count of 12 gives "12 photos".
        return count + " photos";
    }

    public String getCoverUrl() {
        return pictureUrl;
    }
}
