/*
 * Fills a RecyclerView with member profiles, mixes in one banner row, and handles row taps and
 * favorite toggles. Two lists are kept in step: profiles holds only the members and is used for
 * paging and favorite refresh, while items holds the rows actually shown, with a BannerItem at
 * index 2 after setProfiles. View type 0 is a profile row inflated from layoutResId and bound to a
 * fresh ProfileViewModel; type 1 is the banner layout bound to the shared BannerViewModel.
 * Favorite toggles run as Rx subscriptions gathered here, so release should be called when the
 * owning screen goes away.
 */
package com.pm.android.list;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peoplemedia.singleparentmeet.R;
import com.pm.android.PeopleMediaApplication;
import com.pm.android.banner.BannerActions;
import com.pm.android.banner.BannerViewModel;
import com.pm.android.profile.FavoriteStatusCache;
import com.pm.android.profile.pager.ProfilePagerActivity;
import com.pm.android.search.GuidListener;
import com.pm.model.interaction.FavoriteStatus;
import com.pm.model.profile.Gender;
import com.pm.model.profile.MemberProfile;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class ProfileListAdapter extends RecyclerView.Adapter<ProfileListAdapter.ProfileViewHolder>
        implements ProfileActionListener {

    private static final String TAG = ProfileListAdapter.class.getSimpleName();
    /**
     * Holds members only, in display order and without the banner. Once a banner is inserted, an
     * index here differs from the adapter position by one from index 2 onward.
     */
    private List<MemberProfile> profiles;
    /**
     * Holds the rows the RecyclerView sees; getItemCount, getItemViewType and onBindViewHolder
     * read this list, not profiles.
     */
    private List<ProfileListItem> items;
    /**
     * Holds the favorite-toggle subscriptions. disposeSubscriptions sets it to null and
     * addSubscription recreates it on demand.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Sets the layout for profile rows. onCreateViewHolder reads it, so setLayoutResId only
     * affects views created after the change.
     */
    private int layoutResId;
    private BannerViewModel bannerView;
    private BannerActions bannerController;
    private GuidListener listMessageHandler;

    public ProfileListAdapter(Context context, int layoutResId, BannerActions bannerController) {
        this(context, layoutResId, bannerController, null);
    }

    /**
     * listMessageHandler may be null, in which case favorite toggles show no message.
     */
    public ProfileListAdapter(Context context, int layoutResId, BannerActions bannerController, GuidListener listMessageHandler) {
        profiles = new ArrayList<MemberProfile>();
        items = new ArrayList<ProfileListItem>();
        this.layoutResId = layoutResId;
        // One banner model is created and loaded here, and every banner row bound later shares it.
        bannerView = new BannerViewModel(context);
        bannerView.loadBanner();
        this.bannerController = bannerController;
        this.listMessageHandler = listMessageHandler;

    }

    /**
     * Destroys the banner and unsubscribes pending favorite toggles, whose results are then never
     * delivered.
     */
    public void release() {
        bannerView.onDestroy();

        disposeSubscriptions();
    }

    /**
     * Appends a page of profiles as rows without adding a banner.
     */
    public void addProfiles(List<MemberProfile> newProfiles) {
        profiles.addAll(newProfiles);

        for(MemberProfile p: newProfiles){
            items.add(new MemberProfileItem(p));
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces all rows, and a null list leaves the adapter empty. The banner goes in at position
     * 2 only when there are more than two profiles: 5 profiles give 6 rows with the banner third,
     * while 2 profiles get no banner.
     */
    public void setProfiles(List<MemberProfile> newProfiles) {
        profiles.clear();
        items.clear();


        if(newProfiles!=null) {
            profiles.addAll(newProfiles);

            for (MemberProfile p : newProfiles) {
                items.add(new MemberProfileItem(p));
            }

            if (items.size() >2) {
                items.add(2, new BannerItem());
            }

        }
        notifyDataSetChanged();
    }

    /**
     * Returns 1 for the banner row and 0 for a profile row. onCreateViewHolder and the grid span
     * lookup both depend on these two values.
     */
    @Override
    public int getItemViewType(int position){

        ProfileListItem item = items.get(position);

        return (item instanceof BannerItem) ? 1 : 0;

    }

    @Override
    public ProfileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ProfileViewHolder viewHolder;

        // Banner rows always use the fixed banner layout, whatever layoutResId is.
        if (viewType == 1) {

            ViewDataBinding binding =
                    DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                            R.layout.banner_ad, parent, false);
            viewHolder = new ProfileViewHolder(binding);
        } else {


            ViewDataBinding binding =
                    DataBindingUtil
                            .inflate(LayoutInflater.from(parent.getContext()),
                                    layoutResId, parent, false);
            viewHolder = new ProfileViewHolder(binding);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ProfileViewHolder holder, int position) {
        ProfileListItem item = items.get(position);

        // binding variable 4 holds the item model, variable 1 its action listener
        if(item instanceof MemberProfileItem){
            MemberProfile profile = ((MemberProfileItem) item).getProfile();

            // A new view model is built on every bind, but it wraps the same MemberProfile object
            // held in profiles, so favorite changes it makes are seen by refreshFavorites and
            // onProfileSelected.
            ProfileViewModel profileModel =
                    new ProfileViewModel(holder.itemView.getContext(), profile);
            holder.getBinding().setVariable(4, profileModel);
            holder.getBinding().setVariable(1, this);
            // Applies the variables immediately, so the row draws with its new data rather than
            // waiting for the next frame.
            holder.getBinding().executePendingBindings();
        }else {

                holder.getBinding().setVariable(4, bannerView);
                holder.getBinding().setVariable(1, bannerController);
                holder.getBinding().executePendingBindings();

        }


    }


    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * Opens the profile pager over every loaded member, starting at the tapped one. Indexes come
     * from profiles, so the banner never shifts them: tapping the fourth member sends all ids and
     * start index 3. An id that is not found starts the pager at 0.
     */
    @Override
    public void onProfileSelected(View view, String encodedMemberId, Gender gender) {
        Intent intent = new Intent(view.getContext(), ProfilePagerActivity.class);
        String[] ids = new String[profiles.size()];
        int startIndex = 0;
        for (int i = 0; i < profiles.size(); i++) {
            MemberProfile profile = profiles.get(i);
            ids[i] = profile.getEncodedMemberId();
            if (encodedMemberId.equals(profile.getEncodedMemberId())) {
                startIndex = i;
            }
        }

        intent.putExtra("extraProfilePagerIds", ids);
        intent.putExtra("extraCurrentProfile", startIndex);
        view.getContext().startActivity(intent);
    }

    /**
     * Runs the favorite request on the io scheduler and handles the result on the main thread. The
     * subscription is kept so that release can cancel it.
     */
    @Override
    public void onFavoriteToggle(final ProfileViewModel profile) {
        addSubscription(profile.toggleFavorite()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(b -> onFavoriteResult(profile, b)));
    }

    /**
     * The Boolean result is not consulted; the message is chosen from isFavorite as it stands
     * after the response has been applied.
     */
    private void onFavoriteResult(ProfileViewModel profile, Boolean b) {
        showFavoriteMessage(profile.getUsername(), profile.isFavorite());
    }

    /**
     * Formats the added or removed string with the username and hands it to listMessageHandler.
     * Nothing happens when no handler was given.
     */
    private void showFavoriteMessage(String username, boolean isAdd) {
        if (listMessageHandler != null) {
            int resId = isAdd ? R.string.favorite_added : R.string.favorite_removed;
            PeopleMediaApplication app = PeopleMediaApplication.getInstance();
            String message = app.getString(resId, username);
            listMessageHandler.onGuidChanged(message);
        }
    }

    /**
     * Returns a one-column list, or for GRID a two-column grid in which the banner (view type 1)
     * spans both columns and each profile takes one.
     */
    public RecyclerView.LayoutManager createLayoutManager(Context context, ListType listType) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        if (listType == ListType.GRID) {
            layoutManager = new GridLayoutManager(context, 2);

            ((GridLayoutManager)layoutManager).setSpanSizeLookup(
                    new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            return (getItemViewType(position) == 1 ? 2 : 1);
                        }
                    });
        }
        return layoutManager;
    }


    /**
     * Copies favorite changes made elsewhere from the shared FavoriteStatusCache into the loaded
     * profiles and redraws only the rows whose status differs. The cache is cleared afterwards, so
     * each change is applied once.
     */
    public void refreshFavorites() {
        if (FavoriteStatusCache.getInstance().hasStatuses()) {
            for (int i = 0; i < profiles.size(); i++) {
                MemberProfile profile = profiles.get(i);
                if (FavoriteStatusCache.getInstance().hasStatusFor(profile.getEncodedMemberId())) {
                    FavoriteStatus favoriteStatus =
                            FavoriteStatusCache.getInstance().getStatus(profile.getEncodedMemberId());
                    if (profile.getFavorite() != favoriteStatus) {
                        profile.setFavorite(favoriteStatus);
                        profiles.set(i, profile);
                        // Maps a profiles index to its adapter position. When a banner sits at row
                        // 2 (items is longer than profiles), members from index 2 on are one row
                        // lower, so index 4 becomes row 5; indexes 0 and 1 stay as they are.
                        notifyItemChanged(i >= 2 && items.size() > profiles.size() ? i + 1 : i);
                    }

                }
            }

            FavoriteStatusCache.getInstance().clearStatuses();
        }
    }

    public void setLayoutResId(int layoutResId) {
        this.layoutResId = layoutResId;
    }

    /**
     * Unsubscribes and nulls the composite only when it holds something. addSubscription recreates
     * it, so toggles made after release still register.
     */
    protected void disposeSubscriptions() {
        if (subscriptions != null && subscriptions.hasSubscriptions()) {
            subscriptions.unsubscribe();
            subscriptions = null;
        }
    }

    protected void addSubscription(Subscription subscription) {
        if (subscriptions == null) {
            subscriptions = new CompositeSubscription();
        }
        subscriptions.add(subscription);
    }

    /**
     * Keeps the row's data binding so that onBindViewHolder can set variables on it without
     * looking up views.
     */
    public class ProfileViewHolder extends RecyclerView.ViewHolder {

        ViewDataBinding binding;

        public ProfileViewHolder(ViewDataBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public ViewDataBinding getBinding() {
            return binding;
        }
    }
}
