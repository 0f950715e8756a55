/*
 * Shows search results in a data-bound RecyclerView and relays user actions to a SearchPresenter,
 * which is also the layout's view model and calls back through showResults, appendResults and
 * onViewTypeChanged. onCreateView builds the binding, the presenter and the list, and
 * onActivityCreated then installs the toolbar found there. onResume either runs a page-1 search or
 * refreshes favorites, depending on pendingReload, which onActivityResult sets when the options
 * screen reports changed criteria. Scrolling feeds the visible positions to the presenter, and the
 * layout manager's state is carried through the saved bundle when the fragment is recreated.
 */
package com.pm.android.search;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.peoplemedia.singleparentmeet.R;
import com.pm.android.PeopleMediaFragment;
import com.pm.android.banner.BannerActionHandler;
import com.pm.android.list.ListType;
import com.pm.android.list.ProfileListAdapter;
import com.pm.android.ui.components.CardDividerDecoration;
import com.pm.databinding.FragmentSearchBinding;
import com.pm.model.profile.MemberProfile;

import java.util.List;

/**
 * Fragment to display and initialize the search profile list.
 */
public class SearchFragment extends PeopleMediaFragment implements SearchFragmentHost, SearchPresenter.SearchView,
  GuidListener {

  /**
   * Returned by getScreenName as this screen's name.
   */
  private static final String TAG = SearchFragment.class.getSimpleName();
  /**
   * Bundle key shared by onSaveInstanceState and onViewStateRestored for the layout manager's
   * state.
   */
  private static final String LAYOUT_KEY = "recyclerLayoutState";
  /**
   * This value links launchOptions to the result check in onActivityResult, so both must use
   * the same constant.
   */
  private static final int SEARCH_OPTIONS_REQUEST_CODE = 53215;

  /**
   * Created in onCreateView; onResume and both listeners dereference it, so they rely on the view
   * having been created first.
   */
  private SearchPresenter presenter;
  /**
   * Starts true so the first onResume() call runs a page-1 search. It is set true again when options
   * report changed criteria.
   */
  private boolean pendingReload = true;
  /**
   * Built once per view creation, so bindList can remove exactly the object it added when
   * switching away from the list layout.
   */
  private CardDividerDecoration itemDecoration;

  private FragmentSearchBinding binding;
  private Toolbar toolbar;
  /**
   * Latest adapter built by bindList; it stays null until onCreateView runs, which is why
   * onDestroy checks it.
   */
  private ProfileListAdapter adapter;


  @Override
  public void onResume() {
    super.onResume();
    if (pendingReload) {
      // Cleared before the search, so later resumes only refresh favorites until the options
      // screen reports a change.
      pendingReload = false;
      presenter.performSearch(1, true);
    } else {
      ProfileListAdapter adapter = (ProfileListAdapter) binding.resultsList.getAdapter();
      adapter.refreshFavorites();
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (adapter != null) {
      adapter.release();
    }
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Throws ClassCastException if any activity other than SearchActivity hosts the fragment.
    SearchActivity activity = (SearchActivity) getActivity();
    activity.setSupportActionBar(toolbar);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // A cancelled options screen or a different request code leaves pendingReload unchanged.
    if (resultCode == Activity.RESULT_OK && requestCode == SEARCH_OPTIONS_REQUEST_CODE) {
      // A missing extra reads as false, so no reload is scheduled.
      boolean boolResult = data.getBooleanExtra("SearchCriteriaChanged", false);
      if (boolResult) {
        // Only marks the reload: onActivityResult is delivered before onResume, which then runs
        // the page-1 search.
        pendingReload = true;
      }
    }
  }

  @Override
  public void onViewStateRestored(Bundle savedInstanceState) {
    super.onViewStateRestored(savedInstanceState);
    // On a first creation savedInstanceState is null. Only a recreation carries the value that
    // onSaveInstanceState stored under LAYOUT_KEY.
    if (savedInstanceState != null) {
      Parcelable state = savedInstanceState.getParcelable(LAYOUT_KEY);
      // Restores the scroll position onto the layout manager that bindList set during
      // onCreateView.
      binding.resultsList.getLayoutManager().onRestoreInstanceState(state);
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    Parcelable state = binding.resultsList.getLayoutManager().onSaveInstanceState();
    outState.putParcelable(LAYOUT_KEY, state);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getTitle().toString().equals("search")) {

    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void showResults(List<MemberProfile> profiles) {
    ProfileListAdapter adapter = (ProfileListAdapter) binding.resultsList.getAdapter();
    // setProfiles replaces what the adapter shows with this result set.
    adapter.setProfiles(profiles);
  }

  @Override
  public void appendResults(List<MemberProfile> profiles) {
    ProfileListAdapter adapter = (ProfileListAdapter) binding.resultsList.getAdapter();
    // addProfiles keeps the existing rows and adds these after them, as paging needs.
    adapter.addProfiles(profiles);
  }

  @Override
  public void onViewTypeChanged() {
    // Builds a fresh adapter, divider setting and layout manager for the presenter's current view
    // type.
    bindList(binding.resultsList, presenter.getViewType());
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    binding = DataBindingUtil.inflate(inflater, R.layout.fragment_search, container, false);
    presenter = new SearchPresenter(getContext(), this);
    binding.setViewModel(presenter);
    binding.setPresenter(this);

    View root = binding.getRoot();
    itemDecoration = new CardDividerDecoration(getContext(), R.drawable.divider_line);
    bindList(binding.resultsList, presenter.getViewType());
    // Only looked up here; it becomes the action bar in onActivityCreated.
    toolbar = (Toolbar) root.findViewById(R.id.app_toolbar);
    return root;
  }

  /**
   * Each call stores a new adapter in the field, so onDestroy() releases only the most recent one.
   */
  private void bindList(RecyclerView recyclerView, ListType type) {
    // The item layout given here is overwritten below by setLayoutResId for the chosen type.
    adapter = new ProfileListAdapter(getContext(), R.layout
      .item_search, new BannerActionHandler(getContext()), this);
    recyclerView.setAdapter(adapter);
    // Example: LIST uses item_search rows with dividers, and switching to any other type uses
    // item_search_card and removes the divider that was added earlier.
    if (type == ListType.LIST) {
      adapter.setLayoutResId(R.layout.item_search);
      recyclerView.addItemDecoration(itemDecoration);
    }
    else {
      adapter.setLayoutResId(R.layout.item_search_card);
      recyclerView.removeItemDecoration(itemDecoration);
    }
    recyclerView.setLayoutManager(adapter.createLayoutManager(getContext(), type));
  }

  @Override
  public RecyclerView.OnScrollListener createScrollListener() {
    return new RecyclerView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
      }

      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // GridLayoutManager extends LinearLayoutManager and passes this check; any other manager
        // type triggers no load-more calls.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
          LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
          int firstVisible = layoutManager.findFirstVisibleItemPosition();
          int lastVisible = layoutManager.findLastVisibleItemPosition();
          // The presenter receives the visible range on every scroll event, including small ones.
          presenter.loadMoreIfNeeded(firstVisible, lastVisible);
        }
      }
    };
  }

  @Override
  public AdapterView.OnItemSelectedListener createItemSelectedListener() {
    return new AdapterView.OnItemSelectedListener() {
      @Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The spinner position is passed unchanged, so the presenter must read it in the spinner's
        // entry order.
        presenter.setSortType(position);
      }

      @Override public void onNothingSelected(AdapterView<?> parent) {
        // Not interested
      }
    };
  }

  @Override
  public void launchOptions(boolean reset) {
    Intent intent = new Intent(getActivity(), SearchOptionsActivity.class);
    // The reply comes back to onActivityResult under SEARCH_OPTIONS_REQUEST_CODE.
    intent.putExtra("IsResetOptionsFlag", reset);
    startActivityForResult(intent, SEARCH_OPTIONS_REQUEST_CODE);
  }

  @Override
  public void onGuidChanged(String newGuid) {
    // Shows the new value briefly in a snackbar anchored at snackbarPosition; getView() is
    // non-null only while the fragment's view exists.
    Snackbar.make(getView().findViewById(R.id.snackbarPosition), newGuid, Snackbar.LENGTH_SHORT).show();
  }

  @Override
  public String getScreenName() {
    return TAG;
  }
}
