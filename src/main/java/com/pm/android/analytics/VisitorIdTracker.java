/*
 * A singleton that reports the device's advertising id when the visitor id changes. trackVisitorId
 * compares the visitor id from MatchClient with the one cached in UserSession. On a change it
 * caches the new id and runs an Rx chain built from this package's Func1 and Action1 classes. The
 * chain fetches the advertising id, drops null, wraps the id as a DeviceTrackingRequest, sends it
 * through DataRepository and logs the response. Those classes call the static helpers and
 * handleResponse.
 */
package com.pm.android.analytics;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.pm.android.core.services.ErrorLogger;
import com.pm.android.core.services.UserSession;
import com.pm.android.services.ServiceLocator;
import com.pm.android.networklib.core.MatchClient;
import com.pm.data.ApiResponse;
import com.pm.data.DataRepository;
import com.pm.data.TrackingData;
import com.pm.data.request.DeviceTrackingRequest;

public class VisitorIdTracker {
    
    private static final String TAG = VisitorIdTracker.class.getSimpleName();
    
    private static class InstanceHolder {
        private static final VisitorIdTracker INSTANCE = new VisitorIdTracker();
        
    }
    
    public static VisitorIdTracker getInstance() {
        return InstanceHolder.INSTANCE;
    }
    
    private VisitorIdTracker() {
    
    }
    
    public void trackVisitorId(Context context) {
        Long currentVisitorId = MatchClient.getVisitorId();
        UserSession session = ServiceLocator.getInstance().get(UserSession.class);
        // A missing entry reads as 0, so the first non-null visitor id always counts as new unless
        // it is itself 0.
        long cachedVisitorId = session.getLong("cachedVisitorId", 0L);
        Log.v(TAG, "currentVisitorId: " + currentVisitorId +" cachedVisitorId: " + cachedVisitorId);
        if (currentVisitorId != null && currentVisitorId != cachedVisitorId) {
            Log.v(TAG, "caching new visitorId: " + currentVisitorId);
            // The id is cached before the request runs, so a later call with the same id starts
            // nothing even if this request fails.
            session.putLong("cachedVisitorId", currentVisitorId, 0L);
            // report the device's advertising id for the new visitor id
            rx.Observable.just((Object) null)
                .flatMap(VisitorIdCallFunction.create(this, context))
                .filter(NotNullStringFilter.getInstance())
                .map(DeviceRequestMapper.getInstance())
                .flatMap(DeviceRequestSender.getInstance())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.schedulers.Schedulers.io())
                .subscribe(ResponseHandler.create(this), new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A failure in any step, including the network request, ends here as a log
                        // line only.
                        Log.e(TAG, "Device tracking request failed", throwable);
                    }
                });
        }
    }
    
    /**
     * Runs on the io scheduler chosen by subscribeOn, which keeps the blocking AdvertisingIdClient
     * lookup off the main thread, where the library does not allow it.
     */
    final rx.Observable fetchAdvertisingIdOnTrigger(Context context, Object ignore) {
        return fetchAdvertisingId(context);
    }
    
    static Boolean isNotNull(String value) {
        return value != null;
    }
    
    static DeviceTrackingRequest createRequest(String advertisingId) {
        return new DeviceTrackingRequest(advertisingId);
    }
    
    static rx.Observable sendRequest(DeviceTrackingRequest req) {
        return DataRepository.getInstance().fetch(req);
    }
    
    void handleResponse(ApiResponse response) {
        logResponse(response);
    }

    private void logResponse(ApiResponse<TrackingData> response) {
        Log.v(TAG, "response: " + response.getData());
    }
    
    private rx.Observable<String> fetchAdvertisingId(Context context) {
        rx.Observable observable;
        try {
            // Observable.just evaluates its argument immediately, so the lookup runs, and can
            // throw, inside this try rather than later in the stream.
            observable = rx.Observable.just(AdvertisingIdClient.getAdvertisingIdInfo(context).getId());
        } catch (Exception e) {
            Log.e(TAG, "Could not retrieve Google Advertising ID", e);
            ServiceLocator.getInstance().get(ErrorLogger.class).logException(e, null);
            // On failure a null item is emitted instead of an error, so the chain completes
            // quietly once NotNullStringFilter drops it.
            observable = rx.Observable.just((Object)null);
        }
        
        return observable;
    }
}
