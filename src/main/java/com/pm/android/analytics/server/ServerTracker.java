/*
 * Reports selected events to the app's backend as EventRequest objects fetched through
 * DataRepository. trackEvent maps heartbeat, deep-link and profile-view events to the model's
 * AddActivity, AddEmailClick and AddProfileView types and ignores all other types. Unlike the
 * other trackers, it does not call isEnabled, so the disabled list given to the base class is not
 * checked here.
 */
package com.pm.android.analytics.server;

import android.content.Context;
import android.util.Log;

import com.pm.android.analytics.eventTracking.EventData;
import com.pm.android.analytics.eventTracking.EventTracker;
import com.pm.android.analytics.eventTracking.EventType;
import com.pm.data.DataRepository;
import com.pm.data.DataRequest;
import com.pm.data.request.EventRequest;

import java.util.List;

public class ServerTracker extends EventTracker {

    private static final String TAG = ServerTracker.class.getSimpleName();

    public ServerTracker(Context context, List<EventType> disabledEventTypes) {
        super(context, disabledEventTypes);
    }

    @Override
    public void initialize() {

    }

    @Override
    public void trackEvent(EventData eventObject) {
        // The type must be non-null, because switching on a null enum throws NullPointerException.
        switch (eventObject.getType()) {
            case HEARTBEAT_SENT:
                if (eventObject.getTargetId() != null) {
                    // The fully qualified name keeps the data model's event types apart from the
                    // analytics EventType imported above.
                    sendRequest(new EventRequest(eventObject.getTargetId(), com.pm.model.event.EventType.AddActivity));
                }
                break;

            case DEEP_LINK_ROUTED:
                if (eventObject != null) {
                    EventRequest dataRequest = new EventRequest(eventObject.getTargetId(), com.pm.model.event.EventType.AddEmailClick);
                    // The email GUID is copied only when params exist and contain the emailGUID
                    // key. The target id is passed on even when it is null.
                    if (eventObject.getParams() != null && eventObject.getParams().containsKey("emailGUID")) {
                        dataRequest.setEmailGuid(eventObject.getParams().get("emailGUID"));
                    }
                    sendRequest(dataRequest);
                }
                break;

            case PROFILE_VIEWED:
                if (eventObject.getTargetId() != null) {
                    sendRequest(new EventRequest(eventObject.getTargetId(), com.pm.model.event.EventType.AddProfileView));
                }
                break;

            default:
                break;
        }
    }

    /**
     * Fire-and-forget: the request runs on the io scheduler, its result is ignored and failures
     * are only logged as warnings, so callers never see errors.
     */
    private void sendRequest(DataRequest dataRequest) {
        DataRepository.getInstance().fetch(dataRequest)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.schedulers.Schedulers.io())
                .subscribe(new rx.functions.Action1<Object>() {
                    @Override
                    public void call(Object result) {
                    }
                }, new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.w(TAG, "Event request failed", throwable);
                    }
                });
    }
}
