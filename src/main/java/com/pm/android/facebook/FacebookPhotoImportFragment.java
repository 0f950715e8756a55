/*
 * Shows one album's photos from the Graph API in a grid, twenty-four per request, and returns the
 * tapped photo to the caller. loadAlbumPhotos stores the album id and requests the first page.
 * Each response appends parsed photos to the list the PhotoAdapter wraps and records the next
 * "after" cursor, which onLoadMore uses for the following page. Selecting a photo sets RESULT_OK
 * with its two URLs and finishes the host activity; FacebookAlbumsFragment receives them in
 * onActivityResult and forwards them to its own caller.
 */
package com.pm.android.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.peoplemedia.singleparentmeet.R;
import com.pm.android.PeopleMediaFragment;
import com.pm.android.adapters.AlbumAdapter;
import com.pm.android.adapters.PhotoAdapter;
import com.pm.android.core.facebook.Photo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookPhotoImportFragment extends PeopleMediaFragment
        implements AlbumAdapter.OnLoadMoreListener {

    public static final String logTag = FacebookPhotoImportFragment.class.getSimpleName();
    private List<Photo> photos = new ArrayList<>();
    private PhotoAdapter photoAdapter;

    private String nextCursor;
    /**
     * Kept so onLoadMore can request later pages of the same album.
     */
    private String albumId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_myphotos_facebook, container, false);
        GridView gridView = (GridView) root.findViewById(R.id.facebook_import_gridview);
        photoAdapter = new PhotoAdapter(getActivity(), photos);
        gridView.setAdapter(photoAdapter);
        gridView.setOnItemClickListener(itemClickListener);
        gridView.setOnScrollListener(new AlbumAdapter.EndlessScrollListener(24, this));

        return root;
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Photo photo = (Photo) photoAdapter.getItem(position);
            Intent intent = new Intent();
            // FacebookAlbumsFragment forwards this intent unchanged, so its caller reads these two
            // extra keys.
            intent.putExtra("AlbumUrl", photo.getPictureUrl());
            intent.putExtra("NormalUrl", photo.getSourceUrl());
            getPeopleMediaActivity().setResult(Activity.RESULT_OK, intent);
            getPeopleMediaActivity().finish();
        }
    };

    public void loadAlbumPhotos(String albumId) {
        this.albumId = albumId;
        loadPhotos(albumId, null);
    }

    public void loadPhotos(String albumId, String cursor) {
        GraphRequest request = new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                "/" + albumId + "/photos",
                null,
                HttpMethod.GET,
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {

                        // A response without a JSON body, such as a failed request, changes
                        // nothing: no photos are added and nextCursor keeps its previous value.
                        if (response != null && response.getRawResponse() != null && response.getJSONObject() != null) {
                            try {
                                Log.i("FacebookPhotos", response.getRawResponse() + "");
                                JSONArray data = response.getJSONObject().getJSONArray("data");

                                // Photos are appended one at a time, so a malformed entry keeps
                                // those parsed before it, drops the rest of the page and skips the
                                // adapter notification below.
                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject obj = data.getJSONObject(i);

                                    Photo photo = new Photo(obj.getString("id"),
                                            obj.getString("picture"),
                                            obj.getJSONObject("album").getString("name"),
                                            obj.getString("source"));
                                    photos.add(photo);
                                }

                                photoAdapter.notifyDataSetChanged();

                            } catch (JSONException e) {
                                Log.e(logTag, "Unable to parse Facebook photos", e);
                            }

                            try {
                                JSONObject paging = response.getJSONObject().getJSONObject("paging");
                                // A missing "paging" or "next" throws JSONException, caught below,
                                // leaving nextCursor null so onLoadMore stops.
                                if (paging != null && paging.getString("next") != null) {
                                    nextCursor = paging.getJSONObject("cursors").getString("after");
                                } else {
                                    nextCursor = null;
                                }
                            } catch (JSONException e) {
                                nextCursor = null;
                            }

                        }
                    }
                });

        Bundle parameters = new Bundle();
        parameters.putString("fields", "source, album, picture");
        parameters.putString("after", cursor);
        // 24 matches the count passed to the grid's EndlessScrollListener.
        parameters.putInt("limit", 24);
        request.setParameters(parameters);
        request.executeAsync();
    }

    @Override
    public void onLoadMore() {
        if (nextCursor != null) {
            loadPhotos(albumId, nextCursor);
        }
    }

    @Override
    public String getScreenName() {
        return logTag;
    }
}
