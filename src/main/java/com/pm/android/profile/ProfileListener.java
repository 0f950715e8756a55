package com.pm.android.profile;

/**
 * Callbacks raised after profile actions or changes; none of them carries arguments.
 */
public interface ProfileListener {
    void onPhotoLiked();

    void onFlirtSent();

    void onFavoriteChanged();

    void onProfileError();

    void onPhotosChanged();
}
