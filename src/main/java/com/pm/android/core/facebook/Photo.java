/*
 * Immutable holder for a photo's urls. getPictureUrl and getImageUrl both return the thumbnail
 * url, and getSourceUrl returns the full-size one.
 */
package com.pm.android.core.facebook;

/**
 * One photo of a Facebook album: its thumbnail and its full-size source.
 */
public class Photo {

    private final String id;
    private final String pictureUrl;
    private final String albumName;
    private final String sourceUrl;

    public Photo(String id, String pictureUrl, String albumName, String sourceUrl) {
        this.id = id;
        this.pictureUrl = pictureUrl;
        this.albumName = albumName;
        this.sourceUrl = sourceUrl;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    /**
     * Returns the same value as getPictureUrl.
     */
    public String getImageUrl() {
        return pictureUrl;
    }
}
