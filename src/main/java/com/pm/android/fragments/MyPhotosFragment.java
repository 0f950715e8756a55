/*
 * Shows the signed-in member's photos in a grid and offers an Upload action in the options menu.
 * Each resume fetches the full self profile, saves it to ProfileCache and rebuilds the photos list
 * in place, with the primary photo first and the secondary ones after it, then refreshes the
 * adapter built in onCreateView. The hosting activity must implement PhotoUploadProvider; its
 * uploader runs the gallery, camera and Facebook import flows started from the upload dialog.
 * Tapping a grid item opens ProfilePhotosActivity at that position for the cached member id.
 */
package com.pm.android.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.peoplemedia.singleparentmeet.R;
import com.pm.android.PeopleMediaFragment;
import com.pm.android.adapters.MyPhotosAdapter;
import com.pm.android.core.data.MyPhotosOptionMenuItems;
import com.pm.android.core.photoupload.PhotoUploadManager;
import com.pm.android.memberdata.ProfileCache;
import com.pm.android.profile.ProfilePhotosActivity;
import com.pm.android.utils.PhotoUploadProvider;
import com.pm.data.ApiResponse;
import com.pm.data.DataRepository;
import com.pm.data.request.SelfProfileDetailRequest;
import com.pm.model.profile.MemberPhoto;
import com.pm.model.profile.MemberProfile;
import com.pm.model.profile.ProfileDetailLevel;
import com.pm.model.profile.SelfProfileDetailResponse;

import java.util.ArrayList;
import java.util.List;

public class MyPhotosFragment extends PeopleMediaFragment {

    /**
     * Returned as this screen's name by getScreenName.
     */
    private static final String LOG_TAG = MyPhotosFragment.class.getSimpleName();


    private GridView photoGrid;
    private TextView emptyView;
    private MyPhotosAdapter photoAdapter;
    /**
     * Created once in the constructor and given to the adapter; updatePhotos changes this list in
     * place and then calls notifyDataSetChanged.
     */
    private List<MemberPhoto> photos;
    /**
     * Set in onAttach; getPhotoUploader depends on it, so uploads can only start after attach.
     */
    private PhotoUploadProvider uploadContainer;

    public MyPhotosFragment() {
        photos = new ArrayList<>();
    }

    private PhotoUploadManager getPhotoUploader() {
        return uploadContainer.getPhotoUploader();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Fails at attach time if the host is not a PhotoUploadProvider, so later uploader calls
        // can rely on uploadContainer.
        if (context instanceof PhotoUploadProvider) {
            uploadContainer = (PhotoUploadProvider) context;
        } else {
            throw new RuntimeException("Activity must implement IPhotoUploadProcessContainer!");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_myphotos, container, false);

        photoGrid = (GridView) view.findViewById(R.id.myphotos_photogridview);
        photoGrid.setOnItemClickListener(itemClickListener);

        emptyView = (TextView) view.findViewById(R.id.myphotos_emptyview);

        photoAdapter = new MyPhotosAdapter(getContext(), photos);
        photoGrid.setAdapter(photoAdapter);

        // Needed for the framework to call onCreateOptionsMenu for this fragment.
        setHasOptionsMenu(true);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume rather than once, so changes made elsewhere appear when the user
        // returns.
        loadPhotos();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The id comes from MyPhotosOptionMenuItems, and onOptionsItemSelected() matches it to open the upload dialog.
        menu.add(0, MyPhotosOptionMenuItems.Upload.getId(), 0, "Upload")
                .setIcon(R.drawable.ic_action_camera)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MyPhotosOptionMenuItems.Upload.getId()) {
            showUploadDialog();
        }

        // Falls through to the superclass even after Upload has been handled.
        return super.onOptionsItemSelected(item);
    }

    private void showUploadDialog() {

        View uploadDialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_photoupload, null);
        // The camera option is hidden when the uploader reports that this device cannot capture a
        // photo.
        if (!getPhotoUploader().canCapturePhoto(getContext())) {
            View cameraView = uploadDialogView.findViewById(R.id.dialog_photoupload_camera_layout);
            cameraView.setVisibility(View.GONE);
        }

        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        final GenericDialog dialog = GenericDialog.newInstance("Upload Photo");
        dialog.setContentView(uploadDialogView);
        dialog.setStyle(0, android.R.style.Theme_Holo_Dialog);
        dialog.show(transaction, "Upload Photo");

        ((Button) uploadDialogView.findViewById(R.id.btn_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        ((Button) uploadDialogView.findViewById(R.id.btn_from_gallery)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each option starts its flow on the activity and then closes the dialog.
                getPhotoUploader().startGalleryPick(getActivity());
                dialog.dismiss();
            }
        });

        ((Button) uploadDialogView.findViewById(R.id.btn_from_camera)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPhotoUploader().startCamera(getActivity());
                dialog.dismiss();
            }
        });

        ((Button) uploadDialogView.findViewById(R.id.btn_from_facebook)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPhotoUploader().startFacebookImport(getActivity());
                dialog.dismiss();
            }
        });
    }

    public final void loadPhotos() {
        SelfProfileDetailRequest request = new SelfProfileDetailRequest(ProfileDetailLevel.Everything);
        // The true argument is the same flag that ImInterestedFragment passes as noCache to
        // fetchWithOptions.
        addSubscription(DataRepository.getInstance().fetchWithOptions(request, true)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    onProfileLoaded(response);
                }));
    }

    /**
     * Takes the raw ApiResponse and passes it to the typed updatePhotos.
     */
    void onProfileLoaded(ApiResponse response) {
        updatePhotos(response);
    }

    private void updatePhotos(ApiResponse<SelfProfileDetailResponse> response) {

        // A null response or null data leaves the list unchanged, but the views below are still
        // refreshed.
        if (response != null && response.getData() != null) {
            MemberProfile profile = response.getData().getProfile();
            if (profile != null) {
                // The list is cleared only when a profile arrived, so a failed load keeps the
                // previous photos.
                photos.clear();
                ProfileCache.getInstance().saveProfile(profile);
                if (profile.getSecondaryPhotos() != null) {
                    photos.addAll(profile.getSecondaryPhotos());
                }

                // The primary photo is added at index 0 unless flagged missing; for example, three
                // secondary photos plus a primary give four items with the primary at position 0.
                if (profile.getPrimaryPhoto() != null && !profile.getPrimaryPhoto().getIsMissingPhoto()) {
                    photos.add(0, profile.getPrimaryPhoto());
                }
            }
        }

        // The response can arrive after the fragment is detached, so the views are touched only
        // while it is added.
        if (isAdded()) {
            photoAdapter.notifyDataSetChanged();
            if (photos.size() > 0) {
                emptyView.setVisibility(View.GONE);
                photoGrid.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
                photoGrid.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public String getScreenName() {
        return LOG_TAG;
    }

    /**
     * Created as a field initializer, so it exists before onCreateView registers it on the grid.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(getActivity(), ProfilePhotosActivity.class);
            // The member id comes from ProfileCache, which updatePhotos fills; position is the
            // grid index, counting the primary photo placed first.
            intent.putExtra("EncodedMemberProfileId", ProfileCache.getInstance().getEncodedMemberId());
            intent.putExtra("GridItemPosition", position);
            startActivity(intent);
        }
    };

}
