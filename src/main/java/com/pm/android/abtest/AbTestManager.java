/*
 * Keeps the active A/B test cohorts in memory, keyed by test name, for lookups such as the one the
 * pricing provider makes. fetchTests() runs the request on the io scheduler and delivers the
 * response on the main thread, through AbTestResponseAction, to onResponse. That path replaces the
 * map and writes a cache entry to the KeyValueStore. A fetch is skipped only when that entry
 * exists and the map is non-empty. A single shared instance is created lazily by the holder class.
 */
package com.pm.android.abtest;

import android.util.Log;

import com.pm.android.core.services.KeyValueStore;
import com.pm.android.services.ServiceLocator;
import com.pm.data.ApiResponse;
import com.pm.data.DataRepository;
import com.pm.data.request.AbTestRequest;
import com.pm.model.test.AbTest;
import com.pm.model.test.AbTestResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AbTestManager {
    private static final String TAG = AbTestManager.class.getSimpleName();
    /**
     * Written only by handleResponse, which runs on the main thread because of observeOn.
     */
    private Map<String, AbTest> testsByName = new HashMap<>();

    private AbTestManager() {

    }

    public static AbTestManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void fetchTests() {
        Log.v(TAG, "Current tests: " + testsByName.size());
        if (shouldFetchTests()) {
            DataRepository.getInstance()
                    .fetch(new AbTestRequest(false))
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(AbTestResponseAction.create(this));
        }
    }


    /**
     * Package-private entry point for AbTestResponseAction; the raw response is handed on,
     * unchecked, to the typed handler.
     */
    final void onResponse(final ApiResponse response) {
        handleResponse(response);
    }

    private void handleResponse(final ApiResponse<AbTestResponse> response) {
        if (response != null && response.isSuccessful()) {
            final List<AbTest> tests = response.getData().getActiveCohorts();
            Map<String, AbTest> activeTests = null;
            if (tests != null
                    && tests.size() > 0) {
                Log.v(TAG, "Retrieved " + tests.size() + " tests");

                activeTests = new HashMap<>();
                for (final AbTest test : tests) {
                    // When two tests share a name, the later one in the list wins.
                    activeTests.put(test.getTestName(), test);
                }
            }
            // A successful response with no cohorts still clears the map, so earlier tests stop
            // applying. A null or failed response leaves the map unchanged.
            testsByName.clear();
            if (activeTests != null) {
                cacheTests();
                testsByName.putAll(activeTests);
            }
        }
        if (testsByName != null
                && testsByName.size() == 0) {
        }
    }

    private void cacheTests() {
        final KeyValueStore keyValueStore = ServiceLocator.getInstance().get(KeyValueStore.class);
        // The stored value is 1000 × 60 × 30 = 1,800,000; shouldFetchTests only checks whether the
        // entry is present.
        keyValueStore.put("keyCachedTest", "cacheTimer", 1000L * 60 * 30);
    }

    private boolean shouldFetchTests() {
        final KeyValueStore keyValueStore = ServiceLocator.getInstance().get(KeyValueStore.class);
        final String timer = keyValueStore.get("keyCachedTest", String.class, null);
        // Example: with a cached entry and three tests held, this returns false and no request is
        // sent; an empty map forces a fetch either way.
        return timer == null || testsByName == null || testsByName.size() == 0;
    }

    public AbTest getTest(final String testName) {
        // Returns null for an unknown name or when no tests are held.
        return testsByName != null && testsByName.size() > 0 ? testsByName.get(testName) : null;
    }

    /**
     * Holder idiom: INSTANCE is built on the first getInstance() call, and class initialization
     * makes that thread-safe.
     */
    private static class SingletonHolder {
        private static final AbTestManager INSTANCE = new AbTestManager();
    }
}
