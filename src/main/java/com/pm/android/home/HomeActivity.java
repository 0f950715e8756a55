/*
 * onCreate inflates the home layout into the drawer frame, binds a HomeModel and a
 * BannerViewModel, and attaches one ProfileListAdapter to the card list while this activity
 * listens to the swipe stack. New members load once, on an io thread, and the result goes to both
 * the adapter and the swipe stack on the main thread. When the stack runs empty, the model
 * switches to list mode, and a right swipe opens a profile through the adapter. The banner loads
 * at creation, refreshes on every resume, and is released with the adapter in onDestroy.
 */
package com.pm.android.home;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;

import com.peoplemedia.singleparentmeet.R;
import com.pm.android.NavDrawerActivity;
import com.pm.android.abtest.AbTestManager;
import com.pm.android.banner.BannerActionHandler;
import com.pm.android.banner.BannerViewModel;
import com.pm.android.core.nav.NavLevel;
import com.pm.android.list.ListType;
import com.pm.android.list.ProfileListAdapter;
import com.pm.android.ui.components.SwipeCardHolderView;
import com.pm.databinding.FragmentHomeBinding;
import com.pm.model.profile.MemberProfile;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The member's home screen: the new members in the member's area as swipe cards, then, once the
 * cards are used up, as a card list; and the banner.
 */
@NavLevel(level = NavLevel.Level.TopLevel)
public class HomeActivity extends NavDrawerActivity implements SwipeCardHolderView.SwipeCardListener {

    private FragmentHomeBinding binding;
    private HomeModel homeModel;
    private BannerViewModel bannerViewModel;
    private ProfileListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drawer_nav_view_app_bar);

        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        // Set before the binding is inflated, so the toolbar serves as the action bar.
        setSupportActionBar(toolbar);

        // Inflates fragment_home and attaches it to the drawer layout's content frame.
        binding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.fragment_home,
                (ViewGroup) findViewById(R.id.content_frame), true);
        homeModel = new HomeModel(this);
        binding.setHome(homeModel);

        // One BannerActionHandler serves both the banner binding and the adapter, so banner taps
        // are handled alike in both places.
        BannerActionHandler bannerActions = new BannerActionHandler(this);
        bannerViewModel = new BannerViewModel(this);
        bannerViewModel.loadBanner();
        // The numbers are variable ids of the banner layout's binding and must stay in step with
        // that layout's variables.
        binding.bannerAd.setVariable(4, bannerViewModel);
        binding.bannerAd.setVariable(1, bannerActions);

        adapter = new ProfileListAdapter(this, R.layout.item_new_member_card, bannerActions);
        binding.cardList.setLayoutManager(adapter.createLayoutManager(this, ListType.LIST));
        binding.cardList.setAdapter(adapter);
        binding.swipeCards.setSwipeCardListener(this);

        // The A/B tests are fetched on every creation of this screen.
        AbTestManager.getInstance().fetchTests();
        loadNewMembers();
    }

    @Override
    protected void onResume() {
        super.onResume();
        bannerViewModel.refresh();
    }

    @Override
    protected void onDestroy() {
        // The adapter and the banner are released before super.onDestroy runs.
        adapter.release();
        bannerViewModel.onDestroy();
        super.onDestroy();
    }

    private void loadNewMembers() {
        // Runs once per onCreate; the members are not reloaded on resume.
        addSubscription(homeModel.loadNewMembers()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showNewMembers));
    }

    private void showNewMembers(List<MemberProfile> members) {
        // Both views get the same list, so the list shown after the stack empties holds the same
        // members as the cards.
        adapter.setProfiles(members);
        binding.swipeCards.setProfiles(members);
    }

    @Override
    public void onStackEmpty() {
        // Called when the last card is gone; list mode is what lets the card list take over from
        // the stack.
        homeModel.setListMode(true);
    }

    @Override
    public void onProfileShown(MemberProfile profile) {
    }

    /**
     * A card swiped right opens that member's profile.
     */
    @Override
    public void onProfileSwiped(MemberProfile profile, boolean right) {
        if (right) {
            // A left swipe does nothing here; a right swipe opens the profile through the adapter,
            // with the swipe stack as the source view.
            adapter.onProfileSelected(binding.swipeCards, profile.getEncodedMemberId(), profile.getGender());
        }
    }
}
