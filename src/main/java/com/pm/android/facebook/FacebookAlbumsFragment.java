/*
 * Lists the signed-in user's albums from the Graph API endpoint /me/albums, fifteen per request,
 * in a ListView. The adapter wraps the shared albums list, so each parsed page is appended to that
 * list and the adapter is notified. onResume requests the first page. The scroll listener calls
 * onLoadMore, which asks for the next page only while nextCursor holds a cursor from the last
 * response. Tapping an album starts FacebookPhotoActivity for a result; a successful result is
 * passed to the host's caller and the host finishes, while an invalid token is handed to the host
 * through TokenExpiredListener.
 */
package com.pm.android.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.peoplemedia.singleparentmeet.R;
import com.pm.android.PeopleMediaFragment;
import com.pm.android.adapters.AlbumAdapter;
import com.pm.android.core.facebook.Album;
import com.pm.android.registration.RegistrationRequestCodes;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookAlbumsFragment extends PeopleMediaFragment implements AlbumAdapter.OnLoadMoreListener {

    private static final String logTag = FacebookAlbumsFragment.class.getSimpleName();
    private List<Album> albums = new ArrayList<>();
    /**
     * Null when the host activity does not implement TokenExpiredListener; then a token error
     * falls through to the toast-and-finish branch of the request callback.
     */
    private TokenExpiredListener listener;
    private ListView albumList;
    /**
     * Created in onCreateView over the same albums list, so appending to albums and notifying this
     * adapter is how new pages reach the screen.
     */
    private AlbumAdapter albumAdapter;
    /**
     * The "after" cursor for the next page; null means no further page is known, which makes
     * onLoadMore do nothing.
     */
    private String nextCursor;

    public interface TokenExpiredListener {
        public void onTokenExpired();
    }

    @Override
    public void onAttach(Context context) {
        if (context instanceof TokenExpiredListener) {
            this.listener = (TokenExpiredListener) context;
        }
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_facebookalbums, container, false);

        albumList = (ListView) root.findViewById(R.id.facebook_albums_listview);

        albumAdapter = new AlbumAdapter(getPeopleMediaActivity(), albums);
        albumList.setAdapter(albumAdapter);
        albumList.setOnItemClickListener(itemClickListener);
        // The 15 passed here matches the limit sent with each album request.
        albumList.setOnScrollListener(new AlbumAdapter.EndlessScrollListener(15, this));

        return root;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches the request code used in itemClickListener, so only results from
        // FacebookPhotoActivity are handled here. There, a chosen photo sets RESULT_OK with
        // AlbumUrl and NormalUrl extras, which are forwarded unchanged.
        if (requestCode == RegistrationRequestCodes.PhotoUploadFromFacebook.getCode() && resultCode == Activity.RESULT_OK) {
            getPeopleMediaActivity().setResult(resultCode, data);
            getPeopleMediaActivity().finish();
        }
    }


    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(getPeopleMediaActivity(), FacebookPhotoActivity.class);
            Album album = (Album) albumAdapter.getItem(position);
            // FacebookPhotoActivity reads this extra key to choose which album's photos to load.
            intent.putExtra("FacebookAlbumId", album.getId());
            startActivityForResult(intent, RegistrationRequestCodes.PhotoUploadFromFacebook.getCode());
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Loading only into an empty adapter keeps a return from FacebookPhotoActivity from
        // appending the first page again. If the first page held no albums, every resume requests
        // it again.
        if (albumAdapter.getCount() == 0) {
            loadAlbums();
        }
    }

    public void loadAlbums() {
        // A null cursor asks for the first page.
        loadAlbumPage(null);
    }

    public void loadAlbumPage(String cursor) {
        GraphRequest request = new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                "/me/albums",
                null,
                HttpMethod.GET,
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        if (response.getError() != null) {
                            // Error code 190 means the access token is no longer valid
                            if (response.getError().getErrorCode() == 190 && listener != null) {
                                // Clearing the token first means the host's onTokenExpired finds
                                // no current token and asks the user to log in again, rather than
                                // showing albums with the rejected one.
                                AccessToken.setCurrentAccessToken(null);
                                listener.onTokenExpired();
                            } else if (getPeopleMediaActivity() != null) {
                                // Any other error shows its message and closes the host activity,
                                // unless the user has already left this screen.
                                Toast.makeText(getPeopleMediaActivity().getApplicationContext()
                                        , response.getError().getErrorMessage(), Toast.LENGTH_LONG).show();
                                getPeopleMediaActivity().finish();
                            }
                        } else {

                            try {
                                JSONArray data = response.getJSONObject().getJSONArray("data");
                                // Albums collect here and join the shared list only after the
                                // whole page parses, so one entry missing a required field throws
                                // and discards the entire page.
                                List<Album> newAlbums = new ArrayList<>();

                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject obj = data.getJSONObject(i);

                                    String coverId;
                                    // A missing cover_photo is tolerated: the album is kept with a
                                    // null cover id.
                                    try {
                                        coverId = obj.getJSONObject("cover_photo").getString("id");
                                    } catch (Exception e) {
                                        android.util.Log.v(logTag, "Could not get cover photo");
                                        coverId = null;
                                    }

                                    Album album = new Album(obj.getString("id")
                                            , obj.getString("name")
                                            , coverId
                                            , obj.getInt("count")
                                            , obj.getJSONObject("picture").getJSONObject("data").getString("url"));

                                    newAlbums.add(album);

                                }

                                albums.addAll(newAlbums);
                                albumAdapter.notifyDataSetChanged();

                            } catch (JSONException e) {
                                android.util.Log.e(logTag, "Exception parsing Facebook Albums", e);
                            }

                            try {
                                JSONObject paging = response.getJSONObject().getJSONObject("paging");
                                // When "paging" or "next" is absent, the lookup throws
                                // JSONException and the catch below sets nextCursor to null, which
                                // ends paging.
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
        parameters.putString("fields", "id, cover_photo, count, name, picture");
        parameters.putInt("limit", 15);
        parameters.putString("after", cursor);
        request.setParameters(parameters);
        request.executeAsync();
    }

    @Override
    public void onLoadMore() {
        // Without a cursor there is no further page, so reaching the end of the list requests
        // nothing.
        if (nextCursor != null) {
            loadAlbumPage(nextCursor);
        }
    }

    @Override
    public String getScreenName() {
        return logTag;
    }
}
