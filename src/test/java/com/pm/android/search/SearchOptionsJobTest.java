/*
 * Drives the search options screen under Robolectric against one StubServer that the whole class
 * shares. Each test logs in afresh and clears the saved search request on the DevOverrideHolder,
 * then opens the screen through open(), which blocks until the zip field is filled. From there a
 * test clicks buttons or the toolbar menu item. It checks the outcome through the activity result,
 * the SearchRequest the holder saved, or the dialogs in the fragment manager.
 */
package com.pm.android.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.peoplemedia.singleparentmeet.R;
import com.pm.android.PeopleMediaApplication;
import com.pm.android.StubMemberSession;
import com.pm.android.core.services.DevOverrideHolder;
import com.pm.android.fragments.GenericDialog;
import com.pm.android.services.ServiceLocator;
import com.pm.data.request.SearchRequest;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import stub.server.StubServer;

/** Search options edit the criteria, validate the zip and hand them back to the results. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PeopleMediaApplication.class)
public class SearchOptionsJobTest {

    /**
     * Started once in startServer and stopped in stopServer, so every test in the class talks to
     * the same server and the same member.
     */
    private static StubServer server;
    private DevOverrideHolder holder;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubMemberSession.startServer();
        // The last argument, 75025, is the same zip that open() waits to see in the near field.
        server.addMember("seeker", "abcd1234", "seeker@example.com", 1, 2, 35, "75025");
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    @Before
    public void setUp() {
        StubMemberSession.login(server, "seeker", "abcd1234");
        holder = ServiceLocator.getInstance().get(DevOverrideHolder.class);
        // Clearing the saved request before each test means holder.getSearchRequest() only shows
        // what the current test's screen saved, not a value left by an earlier test.
        holder.setSearchRequest(null);
    }

    private SearchOptionsActivity open() {
        // setup() takes the activity through create, start and resume, so its views exist and any
        // loading it starts is already running.
        SearchOptionsActivity activity = Robolectric.buildActivity(SearchOptionsActivity.class).setup().get();
        EditText zip = activity.findViewById(R.id.searchoptions_edit_near);
        // The form is filled in asynchronously; this polls until the near field holds 75025, so
        // edits a test makes afterwards are made on a loaded form.
        StubMemberSession.await(() -> "75025".equals(zip.getText().toString()));
        return activity;
    }

    @Test
    public void ageRangeIsOrderedAndTheValidatedZipIsReturned() {
        SearchOptionsActivity activity = open();

        activity.findViewById(R.id.searchoptions_button_age).performClick();
        // Showing a dialog commits a fragment transaction that is not run at once; without
        // flushing it, findFragmentByTag("age") would return null.
        activity.getSupportFragmentManager().executePendingTransactions();
        // The pickers are set reversed, from 40 and to 25, to check that the saved range comes out
        // ordered.
        View ages = ((GenericDialog) activity.getSupportFragmentManager().findFragmentByTag("age")).getContentView();
        ((NumberPicker) ages.findViewById(R.id.dialog_selection_number_from)).setValue(40);
        ((NumberPicker) ages.findViewById(R.id.dialog_selection_number_to)).setValue(25);
        // After OK the test expects minimum 25 and maximum 40, so the pair 40/25 is stored low to
        // high whatever order the pickers held.
        ages.findViewById(R.id.dialog_selection_number_btn_ok).performClick();

        ((EditText) activity.findViewById(R.id.searchoptions_edit_near)).setText("10001");
        // The toolbar's search item submits the form; on a valid zip the activity finishes, which
        // the next line waits for.
        shadowOf(activity).clickMenuItem(R.id.search_options_button);
        StubMemberSession.await(activity::isFinishing);

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // Callers read the SearchCriteriaChanged extra, which defaults to false here, so a result
        // without it fails the check.
        assertTrue(shadow.getResultIntent().getBooleanExtra("SearchCriteriaChanged", false));
        SearchRequest saved = holder.getSearchRequest();
        assertEquals(25, saved.getMinimumAge());
        assertEquals(40, saved.getMaximumAge());
        assertEquals("10001", saved.getZipCode());
        // The saved request carries country US along with the zip 10001 entered above.
        assertEquals("US", saved.getCountryCode());
    }

    @Test
    public void invalidZipKeepsTheScreenOpen() {
        SearchOptionsActivity activity = open();

        ((EditText) activity.findViewById(R.id.searchoptions_edit_near)).setText("1");
        // A one-digit zip is submitted to exercise the invalid-zip path.
        shadowOf(activity).clickMenuItem(R.id.search_options_button);
        // The near field being emptied is the sign that the zip was rejected; the test waits for
        // it before checking that the screen did not finish.
        StubMemberSession.await(() -> "".equals(((EditText) activity.findViewById(R.id.searchoptions_edit_near)).getText().toString()));

        assertFalse(activity.isFinishing());
    }

    @Test
    public void eachButtonOpensItsOwnList() {
        SearchOptionsActivity activity = open();
        // buttons and dialogs are parallel arrays: index i pairs a button with the tag of the
        // dialog it should open, so both must keep the same length and order.
        int[] buttons = {R.id.searchoptions_button_lookingfor, R.id.searchoptions_button_status,
                R.id.searchoptions_button_smoking, R.id.searchoptions_button_children};
        String[] dialogs = {"RelationshipExpectations", "MaritalStatuses", "SmokingPreferences", "Children"};

        for (int i = 0; i < buttons.length; i++) {
            // Each click shows its dialog through a pending transaction, which the following line
            // flushes before the lookup.
            activity.findViewById(buttons[i]).performClick();
            activity.getSupportFragmentManager().executePendingTransactions();
            GenericDialog dialog = (GenericDialog) activity.getSupportFragmentManager().findFragmentByTag(dialogs[i]);
            // The tag is the assertion message, so a failure names the dialog that did not open.
            assertTrue(dialogs[i], dialog != null && dialog.isAdded());
            // Dismissing and flushing removes each dialog before the next button is clicked, so
            // each check runs with only one dialog on screen.
            dialog.dismiss();
            activity.getSupportFragmentManager().executePendingTransactions();
        }
    }
}
