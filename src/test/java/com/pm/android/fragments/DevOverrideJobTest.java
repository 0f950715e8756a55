/*
 * Opens DevOverrideFragment as a dialog over LoginActivity and drives its spinner, URL field and
 * OK button. Picking the custom entry with an API URL stores a DevOverride named "CUST" in the
 * KeyValueStore under DevOverride.LOG_TAG. After the in-memory holder and the MatchClient config
 * are cleared, starting StartupActivity must restore both from the store. Reopening the dialog
 * shows the stored choice, and saving it again keeps the bare host. Picking position 4 removes the
 * override from both the store and the holder.
 */
package com.pm.android.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.peoplemedia.singleparentmeet.R;
import com.pm.android.PeopleMediaApplication;
import com.pm.android.activities.StartupActivity;
import com.pm.android.core.data.DevOverride;
import com.pm.android.core.services.DevOverrideHolder;
import com.pm.android.core.services.KeyValueStore;
import com.pm.android.login.LoginActivity;
import com.pm.android.networklib.core.MatchClient;
import com.pm.android.services.ServiceLocator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The developer override picked in DevOverrideFragment is stored and applied at the next start. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PeopleMediaApplication.class)
public class DevOverrideJobTest {

    /**
     * Shows a new fragment under the given tag and idles the main looper so its view exists before
     * the lookup. The tag passed in is the one the lookup uses to find the fragment just shown.
     */
    private static View open(LoginActivity login, String tag) {
        DevOverrideFragment.newInstance(false).show(login.getSupportFragmentManager(), tag);
        shadowOf(Looper.getMainLooper()).idle();
        return ((DevOverrideFragment) login.getSupportFragmentManager().findFragmentByTag(tag)).getView();
    }

    /**
     * The spinner's selection listener only runs once the main looper is idled, so the view is
     * returned after that.
     */
    private static View pick(LoginActivity login, int position) {
        View view = open(login, "dev");
        ((Spinner) view.findViewById(R.id.dialog_dev_overrides_spinner_overrides)).setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    @Test
    public void customOverrideIsStoredAndAppliedAtStart() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Position 3 is the custom entry, as the stored name "CUST" shows.
        View view = pick(login, 3);
        ((EditText) view.findViewById(R.id.dialog_dev_overrides_url_new)).setText("https://api.test.example");
        view.findViewById(R.id.dialog_dev_overrides_btn_ok).performClick();

        DevOverride stored = (DevOverride) ServiceLocator.getInstance().get(KeyValueStore.class)
                .get(DevOverride.LOG_TAG, DevOverride.class);
        assertEquals("CUST", stored.getName());
        // The full https URL typed into the field is stored as the bare host "api.test.example".
        assertEquals("api.test.example", stored.getApiHost());

        // Dropping the holder's override and the client config means the values checked after
        // StartupActivity can only come from the store.
        ServiceLocator.getInstance().get(DevOverrideHolder.class).clear();
        MatchClient.getInstance().updateConfig(null);
        Robolectric.buildActivity(StartupActivity.class).setup();
        assertEquals("api.test.example", MatchClient.getInstance().getNetworkConfig().getHost());
        assertEquals("CUST", ServiceLocator.getInstance().get(DevOverrideHolder.class).getOverride().getName());

        View again = open(login, "again");
        // The second dialog is filled from the stored override: both the selected spinner item and
        // the URL field.
        assertEquals("CUST", ((Spinner) again.findViewById(R.id.dialog_dev_overrides_spinner_overrides)).getSelectedItem());
        assertEquals("api.test.example", ((EditText) again.findViewById(R.id.dialog_dev_overrides_url_new)).getText().toString());
        // saved again as filled, the bare host stays the api host
        again.findViewById(R.id.dialog_dev_overrides_btn_ok).performClick();
        assertEquals("api.test.example", ServiceLocator.getInstance().get(DevOverrideHolder.class).getOverride().getApiHost());
    }

    @Test
    public void noneRemovesTheOverride() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Position 4 clears the override rather than storing one, as both assertions check.
        pick(login, 4).findViewById(R.id.dialog_dev_overrides_btn_ok).performClick();
        assertNull(ServiceLocator.getInstance().get(KeyValueStore.class).get(DevOverride.LOG_TAG, DevOverride.class));
        assertNull(ServiceLocator.getInstance().get(DevOverrideHolder.class).getOverride());
    }
}
