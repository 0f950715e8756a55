/*
 * Runs SearchPresenter, the search screen, the profile pager and the list adapter against a
 * StubServer started once for the class, logging in as "seeker" before each test. A SearchView
 * stub sends every shown or appended page through record, so tests can wait on page counts and
 * usernames. lastSearch reads the latest "Search" request body the server received, to check the
 * criteria and paging actually sent. The saved search request in DevOverrideHolder is cleared
 * before each test, so the defaults apply unless a test sets one. Expected counts depend on the
 * whole set of members added in startServer, because all tests share it.
 */
package com.pm.android.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.GridLayoutManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.peoplemedia.singleparentmeet.R;

import com.pm.android.PeopleMediaApplication;
import com.pm.android.StubMemberSession;
import com.pm.android.banner.BannerActionHandler;
import com.pm.android.core.services.DevOverrideHolder;
import com.pm.android.list.ListType;
import com.pm.android.list.ProfileListAdapter;
import com.pm.android.list.ProfileViewModel;
import com.pm.android.networklib.core.auth.AuthTokenManager;
import com.pm.android.profile.pager.ProfilePagerActivity;
import com.pm.android.services.ServiceLocator;
import com.pm.data.request.GetInteractionsRequest;
import com.pm.data.request.SearchRequest;
import com.pm.databinding.FragmentSearchBinding;
import com.pm.model.interaction.InteractionDirection;
import com.pm.model.interaction.InteractionType;
import com.pm.model.profile.MemberProfile;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import stub.server.StubServer;

/** Results from the default or the saved criteria, through SearchPresenter and the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PeopleMediaApplication.class)
public class SearchJobTest {

    /**
     * Shared by all tests in the class and stopped after the last one.
     */
    private static StubServer server;
    /**
     * Instance fields, so JUnit gives each test empty lists and a zero page count.
     */
    private final List<String> shown = new ArrayList<>();
    private final List<MemberProfile> results = new ArrayList<>();
    private int pagesShown;
    private SearchPresenter presenter;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubMemberSession.startServer();
        server.addMember("seeker", "abcd1234", "seeker@example.com", 1, 2, 35, "75025");
        server.addMember("anna", "abcd1234", "anna@example.com", 2, 1, 30, "75025");
        server.addMember("beth", "abcd1234", "beth@example.com", 2, 1, 40, "75025");
        // carol falls outside the default criteria and is the only match for the saved 55 to 65
        // search.
        server.addMember("carol", "abcd1234", "carol@example.com", 2, 1, 60, "75025");
        server.addMember("dave", "abcd1234", "dave@example.com", 1, 2, 33, "75025");
        // a man of the saved criteria's ages: their search sends no gender, so the seeker's is taken
        server.addMember("ed", "abcd1234", "ed@example.com", 1, 2, 60, "75025");
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    @Before
    public void setUp() {
        StubMemberSession.login(server, "seeker", "abcd1234");
        // Clears any saved request, including one left by an earlier test.
        ServiceLocator.getInstance().get(DevOverrideHolder.class).setSearchRequest(null);
        // The view callbacks only record; onViewTypeChanged does nothing.
        presenter = new SearchPresenter(RuntimeEnvironment.getApplication(), new SearchPresenter.SearchView() {
            @Override
            public void onViewTypeChanged() {
            }

            @Override
            public void showResults(List<MemberProfile> searchResults) {
                record(searchResults);
            }

            @Override
            public void appendResults(List<MemberProfile> searchResults) {
                record(searchResults);
            }
        });
    }

    /**
     * pagesShown counts calls, not rows, so an empty page still counts; that is how the paging
     * test sees page 2 arrive with no members.
     */
    private void record(List<MemberProfile> profiles) {
        pagesShown++;
        results.addAll(profiles);
        for (MemberProfile p : profiles) {
            shown.add(p.getUsername());
        }
    }

    @Test
    public void defaultCriteriaShowWomenWithinTenYears() {
        presenter.performSearch(1, true);
        // Waits for any of the three end states, so a failure fails the assert below rather than
        // hanging the wait.
        StubMemberSession.await(() -> presenter.hasResults() || presenter.hasNoResults() || presenter.hasError());

        assertTrue(presenter.hasResults());
        assertEquals(2, shown.size());
        assertTrue(shown.contains("anna") && shown.contains("beth"));
    }

    @Test
    public void savedCriteriaReplaceTheDefaults() {
        SearchRequest saved = new SearchRequest();
        saved.setMinimumAge(55);
        saved.setMaximumAge(65);
        ServiceLocator.getInstance().get(DevOverrideHolder.class).setSearchRequest(saved);

        presenter.performSearch(1, true);
        StubMemberSession.await(() -> presenter.hasResults() || presenter.hasNoResults() || presenter.hasError());

        assertEquals(1, shown.size());
        assertEquals("carol", shown.get(0));
        // The saved request sets no zip code, yet the request sent carries one.
        assertEquals("75025", lastSearch().get("ZipCode").getAsString());
    }

    @Test
    public void nextPageOnlyWhileThePositionIsBelowTheTotal() {
        presenter.performSearch(1, true);
        StubMemberSession.await(() -> pagesShown == 1);

        // 2 results: position 2 asks for nothing, position 1 loads page 2 (empty here).
        presenter.loadMoreIfNeeded(2, 1);
        StubMemberSession.await(() -> true);
        assertEquals(1, pagesShown);
        presenter.loadMoreIfNeeded(1, 1);
        StubMemberSession.await(() -> pagesShown == 2);
        assertEquals(2, shown.size());
        assertTrue(presenter.hasResults());
        // The page 2 request carries a CacheKey.
        assertTrue(lastSearch().has("CacheKey"));
    }

    @Test
    public void aPageThatFailsIsAskedForAgain() {
        presenter.performSearch(1, true);
        StubMemberSession.await(() -> pagesShown == 1);

        // Without an auth token the next page request fails and the presenter reports an error.
        AuthTokenManager.clear();
        presenter.loadNextPage();
        StubMemberSession.await(() -> presenter.hasError());
        // Logging in again restores the token; the retry still asks for page 2, not page 3.
        StubMemberSession.login(server, "seeker", "abcd1234");
        presenter.loadNextPage();
        StubMemberSession.await(() -> pagesShown == 2);
        assertEquals(2, lastSearch().get("Page").getAsInt());
    }

    @Test
    public void rowTapPagesThroughTheResultsFromThatMember() {
        presenter.performSearch(1, true);
        StubMemberSession.await(() -> pagesShown == 1);
        ProfileListAdapter adapter = new ProfileListAdapter(RuntimeEnvironment.getApplication(), R.layout.item_search,
                new BannerActionHandler(RuntimeEnvironment.getApplication()));
        adapter.setProfiles(results);
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        View row = new View(list);

        // Selects the second result, so the pager should open on index 1.
        adapter.onProfileSelected(row, results.get(1).getEncodedMemberId(), results.get(1).getGender());
        // The adapter starts the pager from the row view's context, which is the plain activity
        // built above.
        Intent intent = shadowOf(list).getNextStartedActivity();
        ProfilePagerActivity pager = Robolectric.buildActivity(ProfilePagerActivity.class, intent).setup().get();

        assertEquals(1, ((ViewPager) pager.findViewById(R.id.pager)).getCurrentItem());
        Toolbar toolbar = pager.findViewById(R.id.app_toolbar);
        StubMemberSession.await(() -> results.get(1).getUsername().contentEquals(String.valueOf(toolbar.getTitle())));
        ((ViewPager) pager.findViewById(R.id.pager)).setCurrentItem(0, false);
        StubMemberSession.await(() -> pager.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f.getView() != null
                && results.get(0).getUsername().contentEquals(String.valueOf(((Toolbar) f.getView().findViewById(R.id.app_toolbar)).getTitle()))));
    }

    @Test
    public void searchScreenListsTheResults() {
        // Setting up the screen runs its own first search against the server; the two rows
        // expected are the default results.
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        SearchFragment fragment = (SearchFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        RecyclerView list = findList(fragment.getView());
        StubMemberSession.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);

        FragmentSearchBinding binding = DataBindingUtil.getBinding(fragment.getView());
        // Choosing the second sort entry triggers a new search carrying SearchSortType 1.
        binding.sortSpinner.setSelection(1);
        StubMemberSession.await(() -> lastSearch().get("SearchSortType").getAsInt() == 1);
        binding.listTypeButton.performClick();
        assertTrue(list.getLayoutManager() instanceof GridLayoutManager);
        StubMemberSession.await(() -> list.getAdapter().getItemCount() == 2);
        // A fresh presenter also reads GRID, so the chosen view type outlives the screen's own
        // presenter.
        assertEquals(ListType.GRID, new SearchPresenter(activity, null).getViewType());
    }

    @Test
    public void changedOptionsReloadTheList() {
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class).setup();
        SearchFragment fragment = (SearchFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.content_frame);
        RecyclerView list = findList(fragment.getView());
        StubMemberSession.await(() -> list.getAdapter().getItemCount() == 2);

        // Opens the options screen so its intent can be answered below.
        fragment.launchOptions(false);
        Intent options = shadowOf(controller.get()).getNextStartedActivity();
        SearchRequest saved = new SearchRequest();
        saved.setMinimumAge(55);
        saved.setMaximumAge(65);
        // The override is set before the result arrives so the reload uses the 55 to 65 range.
        ServiceLocator.getInstance().get(DevOverrideHolder.class).setSearchRequest(saved);
        shadowOf(controller.get()).receiveResult(options, Activity.RESULT_OK, new Intent().putExtra("SearchCriteriaChanged", true));
        // The result plus pause and resume make the fragment search again, leaving one row.
        controller.pause().resume();
        StubMemberSession.await(() -> list.getAdapter().getItemCount() == 1);
    }

    @Test
    public void favoriteToggleOnARowIsStored() {
        presenter.performSearch(1, true);
        StubMemberSession.await(() -> pagesShown == 1);
        ProfileListAdapter adapter = new ProfileListAdapter(RuntimeEnvironment.getApplication(), R.layout.item_search,
                new BannerActionHandler(RuntimeEnvironment.getApplication()));

        adapter.onFavoriteToggle(new ProfileViewModel(RuntimeEnvironment.getApplication(), results.get(0)));
        // Asks the server for the seeker's outbound AddFavorite interactions, first page of 25;
        // the wait ends once exactly one is stored.
        GetInteractionsRequest favorites = new GetInteractionsRequest();
        favorites.setType(InteractionType.AddFavorite);
        favorites.setDirection(InteractionDirection.Outbound);
        favorites.setPage(1);
        favorites.setPageSize(25);
        StubMemberSession.await(() -> StubMemberSession.fetch(favorites).getData().getInteractions().size() == 1);
    }

    /**
     * Latest Search request body; with none received, get(-1) throws.
     */
    private static com.google.gson.JsonObject lastSearch() {
        List<com.google.gson.JsonObject> sent = server.getRequests("Search");
        return sent.get(sent.size() - 1);
    }

    /**
     * Depth-first search returning the first RecyclerView in child order, or null if there is
     * none.
     */
    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
