/*
 * Reports whether the user has acknowledged the messaging safety notice, and sends that
 * acknowledgement. A cached true answer is returned at once. Otherwise a safety-info request is
 * fetched, and InboxSafetyResponseFunc turns each response into a boolean through
 * extractAcknowledged, which also writes the result back to the profile cache.
 */
package com.pm.android.inbox;

import com.pm.android.memberdata.ProfileCache;
import com.pm.data.ApiResponse;
import com.pm.data.DataRepository;
import com.pm.data.request.SafetyAcknowledgementRequest;
import com.pm.data.request.SafetyInfoRequest;
import com.pm.model.SafetyInfoResponse;

import rx.Observable;

/**
 * Utility class to determine if the user acknowledged the safety for messaging.
 */
public class InboxSafetyHelper {

    public static Observable<Boolean> checkSafetyAcknowledged() {
        // Check if we have a cached value.
        boolean strCacheValue = ProfileCache.getInstance().getSafetyInfoAcknowledged();
        // Only a cached true short-circuits; a cached false still triggers a fresh request.
        if (strCacheValue) {
            return Observable.just(true);
        }

        SafetyInfoRequest request = new SafetyInfoRequest();
        return DataRepository.getInstance()
                .fetch(request)
                .map(InboxSafetyResponseFunc.getInstance());
    }

    static Boolean extractAcknowledged(ApiResponse response) {
        return parseAcknowledged(response);
    }

    private static boolean parseAcknowledged(ApiResponse<SafetyInfoResponse> response) {
        boolean safetyAcknowledged = false;

        // A null or failed response counts as not acknowledged; a successful one must carry
        // non-null data.
        if (response != null) {
            if (response.isSuccessful()) {
                SafetyInfoResponse safetyInfoResponse = response.getData();
                safetyAcknowledged = safetyInfoResponse.isAcknowledged();
            }
        }

        // Store the safety acknowledgment in the cache.
        ProfileCache.getInstance().setSafetyInfoAcknowledged(safetyAcknowledged);
        return safetyAcknowledged;
    }

    public static void acknowledgeSafety() {
        SafetyAcknowledgementRequest request = new SafetyAcknowledgementRequest();
        // Fire-and-forget on the io scheduler with no result handling; the cached flag is not
        // updated here.
        DataRepository.getInstance()
                .fetch(request)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.schedulers.Schedulers.io())
                .subscribe();
    }
}
