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

  private static final String TAG = SearchFragment.class.getSimpleName();
  private static final String LAYOUT_KEY = "recyclerLayoutState";
  /**
   * This value links launchOptions to the result check in a(int, int, Intent), so both must use
   * the same constant.
   */
  private static final int SEARCH_OPTIONS_REQUEST_CODE = 53215;

  private SearchPresenter presenter;
  /**
   * Starts true so the first z() call runs a page-1 search. It is set true again when options
   * report changed criteria.
   */
  private boolean pendingReload = true;
  private CardDividerDecoration itemDecoration;

  private FragmentSearchBinding binding;
  private Toolbar toolbar;
  private ProfileListAdapter adapter;


  @Override
  public void z() {
    super.z();
    // Reloads once for each pending flag. Otherwise the current results stay and only favorites
    // are refreshed.
    if (pendingReload) {
      pendingReload = false;
      presenter.performSearch(1, true);
    } else {
      ProfileListAdapter adapter = (ProfileListAdapter) binding.resultsList.getAdapter();
      adapter.refreshFavorites();
    }
  }

  @Override
  public void B() {
    super.B();
    if (adapter != null) {
      adapter.release();
    }
  }

  @Override
  public void d(Bundle savedInstanceState) {
    super.d(savedInstanceState);
    SearchActivity activity = (SearchActivity) n();
    activity.c(toolbar);
  }

  @Override
  public void a(int requestCode, int resultCode, Intent data) {
    super.a(requestCode, resultCode, data);
    if (resultCode == Activity.RESULT_OK && requestCode == SEARCH_OPTIONS_REQUEST_CODE) {
      // Only a RESULT_OK reply with SearchCriteriaChanged set to true marks a reload. A missing
      // extra counts as false.
      boolean boolResult = data.getBooleanExtra("SearchCriteriaChanged", false);
      if (boolResult) {
        pendingReload = true;
      }
    }
  }

  @Override
  public void i(Bundle savedInstanceState) {
    super.i(savedInstanceState);
    // On a first creation savedInstanceState is null. Only a recreation carries the value that
    // e(Bundle) stored under LAYOUT_KEY.
    if (savedInstanceState != null) {
      Parcelable state = savedInstanceState.getParcelable(LAYOUT_KEY);
      binding.resultsList.getLayoutManager().a(state);
    }
  }

  @Override
  public void e(Bundle outState) {
    super.e(outState);
    Parcelable state = binding.resultsList.getLayoutManager().d();
    outState.putParcelable(LAYOUT_KEY, state);
  }

  @Override
  public boolean a(MenuItem item) {
    if (item.getTitle().toString().equals("search")) {

    }
    return super.a(item);
  }

  @Override
  public void showResults(List<MemberProfile> profiles) {
    ProfileListAdapter adapter = (ProfileListAdapter) binding.resultsList.getAdapter();
    adapter.addProfiles(profiles);
  }

  @Override
  public void appendResults(List<MemberProfile> profiles) {
    ProfileListAdapter adapter = (ProfileListAdapter) binding.resultsList.getAdapter();
    adapter.setProfiles(profiles);
  }

  @Override
  public void onViewTypeChanged() {
    // A fresh adapter replaces the current one, so profiles already shown are not carried over.
    bindList(binding.resultsList, presenter.getViewType());
  }

  @Override
  public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    binding = DataBindingUtil.inflate(inflater, R.layout.fragment_search, container, false);
    presenter = new SearchPresenter(m(), this);
    binding.setViewModel(presenter);
    binding.setPresenter(this);

    View root = binding.f();
    // itemDecoration must exist before bindList, because both of its branches pass it to the
    // RecyclerView.
    itemDecoration = new CardDividerDecoration(m(), R.drawable.divider_line);
    bindList(binding.resultsList, presenter.getViewType());
    toolbar = (Toolbar) root.findViewById(R.id.app_toolbar);
    return root;
  }

  /**
   * Each call stores a new adapter in the field, so B() releases only the most recent one.
   */
  private void bindList(RecyclerView recyclerView, ListType type) {
    adapter = new ProfileListAdapter(m(), R.layout
      .item_search, new BannerActionHandler(m()), this);
    recyclerView.setAdapter(adapter);
    // LIST uses item_search with the divider decoration. Any other type uses item_search_card.
    if (type == ListType.LIST) {
      adapter.setLayoutResId(R.layout.item_search);
      recyclerView.a(itemDecoration);
    }
    else {
      adapter.setLayoutResId(R.layout.item_search_card);
      recyclerView.b(itemDecoration);
    }
    recyclerView.setLayoutManager(adapter.createLayoutManager(m(), type));
  }

  @Override
  public RecyclerView.m createScrollListener() {
    return new RecyclerView.m() {
      @Override
      public void a(RecyclerView recyclerView, int newState) {
        super.a(recyclerView, newState);
      }

      @Override
      public void a(RecyclerView recyclerView, int dx, int dy) {
        super.a(recyclerView, dx, dy);
        // Paging runs only under LinearLayoutManager or its subclasses. Other managers never call
        // loadMoreIfNeeded.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
          LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
          int firstVisible = layoutManager.F();
          int lastVisible = layoutManager.n();
          presenter.loadMoreIfNeeded(firstVisible, lastVisible);
        }
      }
    };
  }

  @Override
  public AdapterView.OnItemSelectedListener createItemSelectedListener() {
    return new AdapterView.OnItemSelectedListener() {
      @Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The selected position is used directly as the sort type, so option order must match the
        // presenter's sort types.
        presenter.setSortType(position);
      }

      @Override public void onNothingSelected(AdapterView<?> parent) {
        // Not interested
      }
    };
  }

  @Override
  public void launchOptions(boolean reset) {
    Intent intent = new Intent(n(), SearchOptionsActivity.class);
    // The reply comes back to a(int, int, Intent) under SEARCH_OPTIONS_REQUEST_CODE.
    intent.putExtra("IsResetOptionsFlag", reset);
    a(intent, SEARCH_OPTIONS_REQUEST_CODE);
  }

  @Override
  public void onGuidChanged(String newGuid) {
    Snackbar.a(y().findViewById(R.id.snackbarPosition), newGuid, Snackbar.LENGTH_SHORT).b();
  }

  @Override
  public String getScreenName() {
    return TAG;
  }
}
