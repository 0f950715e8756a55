/*
 * Runs paged member searches for a view and tracks their progress in a small state machine that
 * observers read through hasResults, hasNoResults and hasError. performSearch builds an Rx chain:
 * a saved request from the dev-override holder or the server's default criteria, then the
 * overrides, then page, size, sort and cache key, then a location taken from the member's own
 * profile if one is missing, and finally the search fetch. The work runs on the io scheduler and
 * the result is delivered on the main thread to handleResults. The search GUID is kept in the
 * UserSession under "searchGuidKey", so later pages send the same cache key. It is cleared on a
 * new search or when the first page comes back empty. The results view type is also kept in the
 * session, and toggling it reloads page 1.
 */
package com.pm.android.search;

import android.content.Context;
import android.util.Log;

import com.pm.android.core.services.DevOverrideHolder;
import com.pm.android.core.services.ErrorLogger;
import com.pm.android.core.services.UserSession;
import com.pm.android.list.ListType;
import com.pm.android.base.BasePresenter;
import com.pm.android.profile.FavoriteStatusCache;
import com.pm.android.services.ServiceLocator;
import com.pm.data.ApiResponse;
import com.pm.data.DataRepository;
import com.pm.data.request.SearchCriteriaRequest;
import com.pm.data.request.SearchRequest;
import com.pm.data.request.SelfProfileDetailRequest;
import com.pm.model.core.Location;
import com.pm.model.profile.MemberProfile;
import com.pm.model.profile.ProfileDetailLevel;
import com.pm.model.profile.SelfProfileDetailResponse;
import com.pm.model.search.DefaultSearchCriteriaResponse;
import com.pm.model.search.SearchResponse;
import com.pm.model.search.SearchSortType;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import rx.Observable;

public class SearchPresenter extends BasePresenter {

	private static final String TAG = SearchPresenter.class.getSimpleName();

	/**
	 * This is the last page that came back with data; starting at 1 means the first loadNextPage
	 * asks for page 2.
	 */
	private int page = 1;
	private SearchView view;
	/**
	 * This is the total count from the latest results, which loadMoreIfNeeded uses as the upper
	 * bound for positions.
	 */
	private int totalResults;
	private SearchState state;
	private SearchSortType sortType = SearchSortType.Default;

	/**
	 * Set back to false each time a response is handled.
	 */
	public boolean isLoading;

	private static final ListType defaultListType = ListType.LIST;

	public SearchPresenter(Context context, SearchView view) {
		super(context);
		this.view = view;
		this.state = SearchState.UNKNOWN;
	}

	@Override
	public void onDestroy() {
	}

	/**
	 * The guard drops any call made while a first page or a later page is loading; only a response
	 * or an error moves the state on, and a response without data counts as an error. A null page
	 * throws on unboxing at the page==1 check.
	 */
	public void performSearch(final Integer page, final boolean isNewSearch) {

		if (this.state == SearchState.SEARCHING || this.state == SearchState.PAGING) {
			return;
		}

		// PAGING still counts as hasResults, so the current list stays visible while the next page
		// loads.
		if (page==1)
			setState(SearchState.SEARCHING);
		else
			setState(SearchState.PAGING);

		final DevOverrideHolder testKitchen = ServiceLocator.getInstance().get(DevOverrideHolder.class);

		// A new search drops the cached favorite statuses of the previous result set.
		if (isNewSearch) {
			FavoriteStatusCache.getInstance().clearStatuses();
		}

		// Page, size, sort and cache key are set after applyOverrides runs, so those fields hold
		// the presenter's values. subscribeOn moves the lookups off the main thread, and observeOn
		// returns to it before the view is touched.
		addSubscription(loadSavedRequest()
				.doOnNext(r -> testKitchen.applyOverrides(r))
				.flatMap(r -> requestPage(page, isNewSearch, r))
				.flatMap(r -> DataRepository.getInstance().fetch(r))
				.subscribeOn(rx.schedulers.Schedulers.io())
				.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
				.subscribe(new rx.Subscriber<ApiResponse<SearchResponse>>() {
					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
						Log.e(TAG, "Unable to retrieve search results", e);
						// ERROR releases the re-entry guard, so a later call can retry the same
						// page.
						setState(SearchState.ERROR);
						// Only the message of the failure goes into the logged exception.
						ServiceLocator.getInstance().get(ErrorLogger.class).logException(new Exception(e.getMessage()), null);
					}

					@Override
					public void onNext(ApiResponse<SearchResponse> r) {
						onResults(r);
					}

					private void onResults(ApiResponse<SearchResponse> response) {
						handleResults(page, isNewSearch, response);
					}
				}));
	}

	private Observable<SearchRequest> requestPage(Integer page, boolean isNewSearch, SearchRequest r) {
		return prepareRequest(r, page, isNewSearch);
	}

	/**
	 * A dev-override request takes priority. Otherwise the server's default criteria are used, and
	 * an empty SearchRequest is used when that response has no data.
	 */
	private Observable<SearchRequest> loadSavedRequest() {
		SearchRequest savedSearch = ServiceLocator.getInstance().get(DevOverrideHolder.class).getSearchRequest();

		if (savedSearch != null) {
			return Observable.just(savedSearch);
		}

		return DataRepository.getInstance()
				.fetch(new SearchCriteriaRequest())
				.map(r -> extractDefaultRequest(r));
	}

	private static SearchRequest extractDefaultRequest(ApiResponse r) {
		return r != null && r.hasData()
				? ((DefaultSearchCriteriaResponse)r.getData()).getDefaultSearchRequest()
				: new SearchRequest();
	}

	/**
	 * Clearing first makes getGuid return null, so a new search sends no cache key. For example,
	 * page 3 becomes page 3 with a page size of 100 and the current sort.
	 */
	private Observable<SearchRequest> prepareRequest(final SearchRequest request, int page, boolean isNewSearch) {

		if (isNewSearch) {
			clearGuid();
		}

		request.setPage(page);
		request.setPageSize(100);
		request.setSearchSortType(this.sortType);
		request.setCacheKey(getGuid());

		// If any one of the three location fields is null, a profile fetch starts, and all three
		// fields are then overwritten from the profile.
		if (request.getCountryCode() == null || request.getStateCode() == null || request.getZipCode() == null)  {

			// Fill in the missing location from the member's own profile
			SelfProfileDetailRequest profileRequest = new SelfProfileDetailRequest(ProfileDetailLevel.Everything);

			return DataRepository.getInstance()
					.fetch(profileRequest)
					.map(r -> applyProfileLocation(request, r));
		}
		else {
			return Observable.just(request);
		}

	}

	/**
	 * If there is no data, no profile or no location, the request is returned unchanged and may
	 * still lack location fields.
	 */
	private SearchRequest applyProfileLocation(SearchRequest request, ApiResponse<SelfProfileDetailResponse> r) {
		if (r != null && r.hasData()) {
			final MemberProfile profile = r.getData().getProfile();

			if (profile != null && profile.getLocation() != null) {
				Location l = profile.getLocation();
				request.setCountryCode(l.getCountryCode());
				request.setStateCode(l.getStateProvince());
				request.setZipCode(l.getZipCode());
			}
		}

		return request;
	}

	private void handleResults(int page, boolean isNewSearch, ApiResponse<SearchResponse> response) {

		isLoading = false;

		// The page counter stays put, so loadNextPage asks for the same page again.
		if (response == null || !response.hasData()) {
			setState(SearchState.ERROR);
			return;
		}

		// The page counter moves only once a page has come back, so a page that failed is asked
		// for again.
		this.page = page;

		final SearchResponse searchResponse = response.getData();

		// Only an empty first page means NO_RESULTS and drops the GUID. An empty later page takes
		// the RESULTS branch and appends an empty list.
		if (page <= 1 && (searchResponse == null || searchResponse.getMembers() == null || searchResponse.getMembers().size() == 0)) {
			clearGuid();
			setState(SearchState.NO_RESULTS);
		}
		else {
			setState(SearchState.RESULTS);
			saveGuid(searchResponse.getCacheKey());
			totalResults = searchResponse.getTotalResults();
			List<MemberProfile> results = searchResponse.getMembers();
			// Page 1 replaces the shown list; later pages add to it.
			if (this.page > 1) {
				if (view != null)
					view.appendResults(results);
			}
			else {
				if (view != null)
					view.showResults(results);
			}
		}

	}

	public boolean hasResults() {
		return state == SearchState.RESULTS || state == SearchState.PAGING;
	}

	public boolean hasNoResults() {
		return state == SearchState.NO_RESULTS;
	}

	public boolean hasError() {
		return state == SearchState.ERROR;
	}

	/**
	 * For example, position 95 with threshold 90 gives 85 < 90, and if 95 is below a total of 250
	 * the next page is requested. Position 0 never triggers a load.
	 */
	public void loadMoreIfNeeded(int position, int threshold) {
		if (position > 0) {
			if (position-10 < threshold && position < this.totalResults) {
				loadNextPage();
			}
		}
	}

	/**
	 * If a search is already running, the guard in performSearch drops this call.
	 */
	public void loadNextPage() {
		this.performSearch(page+1, false);
	}

	public List<String> getSortTypeNames() {
		List<String> names = new ArrayList<>();

		SearchSortType[] sortTypes = SearchSortType.values();
		for(int i = 0; i < sortTypes.length; i++) {
			names.add(sortTypes[i].getDisplayName());
		}

		return names;
	}

	/**
	 * The reload runs as a non-new search, so the stored GUID and favorite statuses are kept. If a
	 * search is in flight, the reload is dropped, but the new sort type still applies to the next
	 * request.
	 */
	public void setSortType(int value) {
		SearchSortType newType = SearchSortType.forValue(value);
		if (newType != sortType) {
			sortType = newType;
			performSearch(1,false);
			notifyPropertyChanged(2);
		}
	}

	public int getSortTypeValue() {
		return sortType.getValue();
	}

	/**
	 * Every transition calls notifyChange, so observers re-read the has* getters.
	 */
	private void setState(SearchState toState) {
		this.state = toState;
		notifyChange();
	}

	private enum SearchState {
		UNKNOWN,
		SEARCHING,
		PAGING,
		RESULTS,
		NO_RESULTS,
		ERROR
	}

	public interface SearchView {
		void onViewTypeChanged();
		void showResults(List<MemberProfile> searchResults);
		void appendResults(List<MemberProfile> searchResults);
	}

	/**
	 * If the stored key is null or unknown, valueOf throws. The exception is logged, and LIST is
	 * used.
	 */
	public ListType getViewType() {
		String typeKey = ServiceLocator.getInstance().get(UserSession.class).getOrStoreString("resultsViewTypeKey", null);

		ListType type = null;
		try {
			type = ListType.valueOf(typeKey);
		}
		catch (Exception ex) {
			ServiceLocator.getInstance().get(ErrorLogger.class).logException(ex, null);
		}

		return type != null ? type : defaultListType;
	}

	// The search key is kept for 15 minutes
	private void saveGuid(UUID guid) {
		ServiceLocator.getInstance().get(UserSession.class).putString("searchGuidKey", guid.toString(), System.currentTimeMillis() + 900000L);
	}

	private UUID getGuid() {
		final String g = ServiceLocator.getInstance().get(UserSession.class).getOrStoreString("searchGuidKey", null);
		// Returns null when no GUID is stored, which leaves the request's cache key null.
		return g != null ? UUID.fromString(g) : null;
	}

	private void clearGuid() {
		// Stores null with a zero expiry.
		ServiceLocator.getInstance().get(UserSession.class).putString("searchGuidKey", null, 0L);
	}

	/**
	 * LIST flips to GRID, and any other value flips to LIST. The view is told about the change,
	 * and page 1 is then reloaded as a non-new search.
	 */
	public void toggleViewType() {

		if (getViewType() == ListType.LIST) {
			ServiceLocator.getInstance().get(UserSession.class).putString("resultsViewTypeKey", ListType.GRID.name(), 0L);
		} else {
			ServiceLocator.getInstance().get(UserSession.class).putString("resultsViewTypeKey", ListType.LIST.name(), 0L);
		}

		notifyPropertyChanged(5);

		view.onViewTypeChanged();

		performSearch(1,false);
	}
}
