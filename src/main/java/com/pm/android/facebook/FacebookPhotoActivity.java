/*
 * Hosts FacebookPhotoImportFragment and starts loading the album whose id arrives in the
 * FacebookAlbumId extra set by FacebookAlbumsFragment. The photo the user picks becomes this
 * activity's result.
 */
package com.pm.android.facebook;

import android.os.Bundle;

import com.peoplemedia.singleparentmeet.R;
import com.pm.android.PeopleMediaActivity;
import com.pm.android.core.nav.NavLevel;

@NavLevel(level = NavLevel.Level.Descendant)
public class FacebookPhotoActivity extends PeopleMediaActivity {

    /**
     * Built along with the activity, so loadAlbumPhotos can be called on it right after
     * showFragment in onCreate.
     */
    private final FacebookPhotoImportFragment photoFragment = new FacebookPhotoImportFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drawer_home);
        showFragment(photoFragment, false, false);
        photoFragment.loadAlbumPhotos(getIntent().getStringExtra("FacebookAlbumId"));
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
