/*
 * Drives the navigation drawer. attach stores the NavigationView and fills in the header and the
 * count badges. Menu selections become Intents pushed through a PublishSubject, which the host
 * reads from getIntentStream. EventBus events refresh the badges or the header, or open the rating
 * dialog. The instance registers with the default EventBus when it is constructed and unregisters
 * only in detach, so detach is what ends its event delivery. Counts are read from the
 * MemberCountsManager singleton and profile data from ProfileCache, both fresh on each refresh.
 */
package com.pm.android.drawer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.peoplemedia.singleparentmeet.R;
import com.pm.android.activities.ImInterestedActivity;
import com.pm.android.activities.MyPhotosActivity;
import com.pm.android.connect.ConnectActivity;
import com.pm.android.core.app.AppComponent;
import com.pm.android.core.services.EventTracker;
import com.pm.android.events.CountsUpdatedEvent;
import com.pm.android.events.ProfileChangedEvent;
import com.pm.android.events.RateTheAppEvent;
import com.pm.android.services.ServiceLocator;
import com.pm.android.fragments.RateMyAppDialog;
import com.pm.android.home.HomeActivity;
import com.pm.android.inbox.InboxActivity;
import com.pm.android.memberdata.ProfileCache;
import com.pm.android.profile.ProfileActivity;
import com.pm.android.search.SearchActivity;
import com.pm.android.settings.SettingsActivity;
import com.pm.android.todays_matches.TodaysMatchesActivity;
import com.pm.android.utils.LocationFormatter;
import com.pm.android.utils.apprating.RateTheAppManager;
import com.pm.model.Upn;
import com.pm.model.counts.CountGroupType;
import com.pm.model.counts.CountType;
import com.pm.model.counts.CountsCollection;
import com.pm.model.profile.Gender;
import com.pm.model.profile.MemberProfile;
import com.squareup.picasso.Picasso;

import rx.Observable;

/**
 * Presenter for the navigation drawer
 */

public class DrawerPresenter implements DrawerView {

    /**
     * Set by attach and not cleared by detach; updateHeader does nothing while it is null.
     */
    private NavigationView navigationView;
    /**
     * Cleared by detach, yet item handling, badge titles and the rating dialog all read it, so
     * these belong between construction and detach.
     */
    private Context context;
    /**
     * A PublishSubject does not replay, so intents emitted before the host subscribes to
     * getIntentStream are lost.
     */
    private final rx.subjects.PublishSubject<Intent> intentSubject = rx.subjects.PublishSubject.create();

    public DrawerPresenter(Context context) {
        this.context = context;
        // Because registration happens here, events arrive from construction onward, even before
        // attach.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    @Override
    public void attach(NavigationView navigationView) {
        this.navigationView = navigationView;
        updateHeader();
        updateNavigationMenu(navigationView);
        // This only hides the rate item; nothing here makes it visible again.
        if(!RateTheAppManager.getInstance().isRatingAvailable()) {
            MenuItem rateItem = navigationView.getMenu().findItem(R.id.nav_rate);
            rateItem.setVisible(false);
        }
    }

    @Override
    public void detach() {
        // The context is dropped before unregistering, while navigationView is kept.
        context = null;
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    @org.greenrobot.eventbus.Subscribe
    public void onEvent(CountsUpdatedEvent event){
        // The event carries the counts, but the badges read them again from MemberCountsManager,
        // using the view stored by attach.
        updateNavigationMenu(navigationView);
    }

    @org.greenrobot.eventbus.Subscribe
    public void onEvent(ProfileChangedEvent event){
        // The event may be posted from any thread; posting to the main looper makes updateHeader
        // touch the views on the UI thread.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                updateHeader();
            }
        };
        mainHandler.post(runnable);
    }

    @org.greenrobot.eventbus.Subscribe
    public void onEvent(RateTheAppEvent event){
        // Posted when the member is due to be asked for a rating; asks as the nav_rate item does.
        RateMyAppDialog.show(context);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        // Stays null for nav_rate, which opens a dialog instead, and for any id not listed below.
        Intent intent = null;
        EventTracker analyticsTracker = ServiceLocator.getInstance().get(EventTracker.class);

        if (menuItem.getItemId() == R.id.nav_home) {
            intent = new Intent(context, HomeActivity.class);
        } else if (menuItem.getItemId() == R.id.nav_inbox) {
            intent = new Intent(context, InboxActivity.class);
            intent.putExtra("UPN", Upn.LeftNav_Inbox.toString());
        } else if (menuItem.getItemId() == R.id.nav_search) {
            intent = new Intent(context, SearchActivity.class);
        } else if (menuItem.getItemId() == R.id.nav_im_interested) {
            intent = new Intent(context, ImInterestedActivity.class);
        } else if (menuItem.getItemId() == R.id.nav_my_profile) {
            intent = createProfileIntent();
        } else if (menuItem.getItemId() == R.id.nav_photo_upload) {
            intent = new Intent(context, MyPhotosActivity.class);

            // The gender extra is left out when the cache has no gender yet.
            Gender usersGender = ProfileCache.getInstance().getGender();
            if (usersGender != null) {
                intent.putExtra("MemberProfileGender", usersGender.getValue());
            }
        } else if (menuItem.getItemId() == R.id.nav_connect) {
            intent = new Intent(context, ConnectActivity.class);
        } else if (menuItem.getItemId() == R.id.nav_todays_matches) {
            intent = new Intent(context, TodaysMatchesActivity.class);
        } else if (menuItem.getItemId() == R.id.nav_account) {
            intent = new Intent(context, SettingsActivity.class);

            // The account item is tracked under the "Logout" event name with a null label.
            analyticsTracker.trackEvent("Logout", "MenuClicked", null);
        } else if (menuItem.getItemId() == R.id.nav_help) {
            // Despite its name, countryCode holds the whole help URL: the string resource
            // formatted with the site's country code.
            String countryCode = context.getString(R.string.url_help, AppComponent.getInstance().getConfig().getSite().getCountryCode());
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(countryCode));
        } else if (menuItem.getItemId() == R.id.nav_rate) {
            RateMyAppDialog.show(context);
            analyticsTracker.trackEvent("RateTheApp", "MenuClicked", null);
        }else if (menuItem.getItemId() == R.id.nav_privacy) {
            String countryCode = AppComponent.getInstance().getConfig().getSite().getCountryCode();
            String url = context.getString(R.string.url_privacy_policy, countryCode);
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        }else if (menuItem.getItemId() == R.id.nav_terms) {
            String countryCode = AppComponent.getInstance().getConfig().getSite().getCountryCode();
            String url = context.getString(R.string.url_terms_of_service, countryCode);
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        }

        // Emitted even when null, so subscribers must accept a null intent for nav_rate and for
        // unmatched ids.
        intentSubject.onNext(intent);

        // Returning false tells NavigationView not to show the item as selected.
        return false;
    }

    private Intent createProfileIntent() {
        // Opens the member's own profile using the encoded id cached in ProfileCache.
        final Intent intent = new Intent(context, ProfileActivity.class);
        intent.putExtra("EncodedMemberProfileId", ProfileCache.getInstance().getEncodedMemberId());
        return intent;
    }

    private void updateHeader() {
        if (navigationView != null) {
            // Only the first header view is filled in; the listener is set again on each refresh,
            // replacing the previous one.
            final View headerView = navigationView.getHeaderView(0);
            headerView.setOnClickListener(DrawerClickListener.create(this));

            final ProfileCache profileCache = ProfileCache.getInstance();
            final TextView name = (TextView) headerView.findViewById(R.id.name);
            final ImageView thumbnail = (ImageView) headerView.findViewById(R.id.thumbnail);
            final TextView age = (TextView) headerView.findViewById(R.id.age);
            final TextView location = (TextView) headerView.findViewById(R.id.location);

            name.setText(profileCache.getUsername());

            // Any gender other than Female, including none, gets the male placeholder.
            int placeholderResource = profileCache.getGender() == Gender.Female ? R.drawable.no_photo_f : R.drawable.no_photo_m;
            String thumbnailUrl = profileCache.getThumbUrl();
            Picasso.with(thumbnail.getContext())
                    .load(thumbnailUrl)
                    .placeholder(placeholderResource)
                    .into(thumbnail);

            final MemberProfile profile = profileCache.getProfile();
            // Without a cached profile, age and location keep whatever text they already had.
            if(profile != null){
                age.setText(String.valueOf(profile.getAge()));
                location.setText(LocationFormatter.formatLocation(profile.getLocation()));
            }
        }
    }

    @Override
    public Observable<Intent> getIntentStream() {
        return intentSubject.asObservable();
    }

    void onProfileClicked(View view) {
        // Reached from a header click; it emits the same intent as the My Profile item.
        intentSubject.onNext(createProfileIntent());
    }

    /**
     * Refreshes the three badges from the counts held at this moment; each badge method reads
     * MemberCountsManager on its own.
     */
    private void updateNavigationMenu(NavigationView navigationView) {
        final Menu menu = navigationView.getMenu();
        updateInboxBadge(menu);
        updateConnectBadge(menu);
        updateTodaysMatchesBadge(menu);
    }

    private  void updateInboxBadge(final Menu menu) {
        // Both counts stay 0 when no counts are loaded, which hides the badge and leaves the title
        // unchanged.
        int count = 0;
        int totalCount = 0;
        CountsCollection counts2 = MemberCountsManager.getInstance().getCounts2();

        if (counts2 != null) {
            count = counts2.GetGroupNewCount(CountGroupType.Inbox);
            totalCount = counts2.GetGroupTotalCount(CountGroupType.Inbox);
        }

        final MenuItem inboxItem = menu.findItem(R.id.nav_inbox);
        if (inboxItem != null) {
            // The title is rewritten only when the total is above zero, so a total that drops to 0
            // keeps the last title with a count. For a total of 12, the resource is formatted with
            // "12".
            if (totalCount > 0) {
                String title = context.getString(R.string.drawer_inbox_with_count, String.valueOf(totalCount));
                inboxItem.setTitle(title);
            }

            final View actionView = inboxItem.getActionView();
            // The badge shows new items, not the total: 3 new out of 12 shows 3 next to a title
            // carrying 12.
            if (count > 0) {
                actionView.setVisibility(View.VISIBLE);
                final TextView counts = (TextView) actionView.findViewById(R.id.drawer_item_counts);
                counts.setText(String.valueOf(count));
            } else {
                actionView.setVisibility(View.GONE);
            }
        }
    }

    private void updateConnectBadge(final Menu menu) {
        int totalNewCount = 0;
        CountsCollection counts2 = MemberCountsManager.getInstance().getCounts2();

        if (counts2 != null) {
            int favorites = counts2.GetCount(CountType.Favorites).getNewCount();
            int yeses = counts2.GetCount(CountType.TodaysMatchesYeses).getNewCount();
            int views = counts2.GetCount(CountType.Views).getNewCount();

            // Connect's badge adds three new counts; for example, 2 favorites, 1 yes and 4 views
            // show 7.
            totalNewCount = favorites + yeses + views;
        }

        final MenuItem connectItem = menu.findItem(R.id.nav_connect);
        if(connectItem != null) {
            final View actionView = connectItem.getActionView();
            if (totalNewCount > 0) {
                actionView.setVisibility(View.VISIBLE);
                final TextView counts = (TextView) actionView.findViewById(R.id.drawer_item_counts);
                counts.setText(String.valueOf(totalNewCount));
            } else {
                actionView.setVisibility(View.GONE);
            }
        }
    }

    private void updateTodaysMatchesBadge(final Menu menu) {
        int countNumber = 0;

        // Stays 0 when nothing is loaded, so the badge is hidden.
        if (MemberCountsManager.getInstance().getCounts2() != null) {
            countNumber = MemberCountsManager.getInstance().getTodaysMatchesPendingCount();
        }

        final MenuItem todaysMatchesItem = menu.findItem(R.id.nav_todays_matches);
        if(todaysMatchesItem != null) {
            final View actionView = todaysMatchesItem.getActionView();
            // -1 marks an unknown pending count and shows the "new" text at 0.8 horizontal scale.
            if (countNumber == -1) {
                actionView.setVisibility(View.VISIBLE);
                final TextView counts = (TextView) actionView.findViewById(R.id.drawer_item_counts);
                counts.setText(R.string.drawer_todays_matches_new);
                counts.setTextScaleX(0.8f);
            } else if (countNumber > 0) {
                actionView.setVisibility(View.VISIBLE);
                final TextView counts = (TextView) actionView.findViewById(R.id.drawer_item_counts);
                counts.setText(String.valueOf(countNumber));
                // The scale goes back to 1.0 because an earlier -1 state may have squeezed this
                // same TextView.
                counts.setTextScaleX(1.0f);
            } else {
                actionView.setVisibility(View.GONE);
            }
        }
    }
}
