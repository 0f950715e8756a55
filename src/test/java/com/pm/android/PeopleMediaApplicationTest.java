package com.pm.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.pm.android.core.app.AppComponent;
import com.pm.android.core.data.DevOverride;
import com.pm.android.core.services.AppVersion;
import com.pm.android.core.services.DevOverrideHolder;
import com.pm.android.core.services.ErrorLogger;
import com.pm.android.core.services.EventTracker;
import com.pm.android.core.services.KeyValueStore;
import com.pm.android.core.services.NetworkState;
import com.pm.android.core.services.RegistrationCompletionHandler;
import com.pm.android.core.services.RegistrationState;
import com.pm.android.core.services.UserSession;
import com.pm.android.networklib.core.MatchClient;
import com.pm.android.services.ServiceLocator;
import com.pm.android.utils.PrefStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The application's start: the services callers get from ServiceLocator are there and work.
 */
@RunWith(RobolectricTestRunner.class)
public class PeopleMediaApplicationTest {

    private final ServiceLocator locator = ServiceLocator.getInstance();

    @Test
    public void startRegistersTheServicesCallersGet() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof PeopleMediaApplication);
        for (Class<?> type : new Class<?>[]{Gson.class, KeyValueStore.class, UserSession.class, PrefStore.class,
                DevOverrideHolder.class, ErrorLogger.class, AppVersion.class, EventTracker.class, NetworkState.class,
                RegistrationState.class, RegistrationCompletionHandler.class}) {
            assertNotNull(type.getSimpleName(), locator.get(type));
        }
        assertEquals(RuntimeEnvironment.getApplication().getString(com.peoplemedia.singleparentmeet.R.string.domain),
                MatchClient.getInstance().getNetworkConfig().getHost());
        assertTrue(locator.get(NetworkState.class).isConnected());
    }

    @Test
    public void keyValueStoreValuesExpire() throws InterruptedException {
        KeyValueStore store = locator.get(KeyValueStore.class);
        store.put("kept", 42, 0L);
        store.put("short", "gone soon", 1L);
        Thread.sleep(5);
        assertEquals(Integer.valueOf(42), store.get("kept", Integer.class, null));
        assertNull(store.get("short", String.class));
        assertEquals("default", store.get("short", String.class, "default"));
    }

    @Test
    public void registrationStateResumesUntilRegistrationCompletes() {
        RegistrationState state = locator.get(RegistrationState.class);
        state.setState("Email");
        assertTrue(AppComponent.getInstance().getSettings().getRegistrationSettings().shouldResume(state.getState()));
        locator.get(RegistrationCompletionHandler.class).onRegistrationComplete();
        assertFalse(AppComponent.getInstance().getSettings().getRegistrationSettings().shouldResume(state.getState()));
    }

    @Test
    public void appliedDevOverrideIsStoredAndReachesMatchClient() {
        DevOverride override = new DevOverride();
        override.setName("CUST");
        override.setApiHost("127.0.0.1:8089");
        DevOverride.applyOverride(override);

        DevOverride stored = (DevOverride) locator.get(KeyValueStore.class).get(DevOverride.LOG_TAG, DevOverride.class);
        assertEquals("CUST", stored.getName());
        assertEquals("127.0.0.1:8089", MatchClient.getInstance().getNetworkConfig().getHost());
        assertEquals("CUST", locator.get(DevOverrideHolder.class).getOverride().getName());

        DevOverride.applyOverride(null);
        assertNull(locator.get(KeyValueStore.class).get(DevOverride.LOG_TAG, DevOverride.class));
        assertNull(locator.get(DevOverrideHolder.class).getOverride());
    }
}
