package com.pm.android.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pm.android.PeopleMediaApplication;
import com.pm.android.StubMemberSession;
import com.pm.android.core.services.DevOverrideHolder;
import com.pm.android.services.ServiceLocator;
import com.pm.data.request.SearchRequest;
import com.pm.model.profile.MemberProfile;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stub.server.StubServer;

/** Job 10: results from the default or the saved criteria, through SearchPresenter and the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PeopleMediaApplication.class)
public class SearchJobTest {

    private static StubServer server;
    private final List<String> shown = new ArrayList<>();
    private SearchPresenter presenter;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubMemberSession.startServer();
        server.addMember("seeker", "abcd1234", "seeker@example.com", 1, 2, 35, "75025");
        server.addMember("anna", "abcd1234", "anna@example.com", 2, 1, 30, "75025");
        server.addMember("beth", "abcd1234", "beth@example.com", 2, 1, 40, "75025");
        server.addMember("carol", "abcd1234", "carol@example.com", 2, 1, 60, "75025");
        server.addMember("dave", "abcd1234", "dave@example.com", 1, 2, 33, "75025");
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    @Before
    public void setUp() {
        StubMemberSession.login(server, "seeker", "abcd1234");
        ServiceLocator.getInstance().get(DevOverrideHolder.class).setSearchRequest(null);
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

    private void record(List<MemberProfile> profiles) {
        for (MemberProfile p : profiles) {
            shown.add(p.getUsername());
        }
    }

    @Test
    public void defaultCriteriaShowWomenWithinTenYears() {
        presenter.performSearch(1, true);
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
    }

    @Test
    public void nextPageOnlyNearTheEndOfTheResults() {
        presenter.performSearch(1, true);
        StubMemberSession.await(() -> presenter.hasResults());

        // 2 results: a position at or past the total asks for nothing.
        presenter.loadMoreIfNeeded(2, 1);
        assertTrue(presenter.hasResults());
        assertFalse(presenter.isLoading);
        presenter.loadMoreIfNeeded(1, 1);
        StubMemberSession.await(() -> presenter.hasResults() || presenter.hasNoResults());
        assertTrue(presenter.hasResults());
    }
}
