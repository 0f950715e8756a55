/*
 * Posts a tracking event for a profile to the event service and returns the TrackingData reply.
 * execute sends EncodedMemberId, EventType and EmailId plus the context fields. Any exception
 * becomes an ApiError with its message.
 */
package com.pm.android.networklib.core.handlers;

import android.util.Log;

import com.google.gson.JsonObject;
import com.pm.android.networklib.core.MatchClient;
import com.pm.android.networklib.core.auth.AuthContext;
import com.pm.android.networklib.core.auth.AuthToken;
import com.pm.data.ApiError;
import com.pm.data.ApiResponse;
import com.pm.data.TrackingData;
import com.pm.data.request.EventRequest;

import retrofit2.Call;
import retrofit2.Response;

public class EventHandler  extends ApiHandler<EventRequest, TrackingData> {

    /**
     * Log entries from this handler are tagged with ProfileDetailFetcher's simple name, not with
     * this class's name.
     */
    private static final String TAG = ProfileDetailFetcher.class.getSimpleName();

    @Override
    public ApiHandler<EventRequest, TrackingData> newInstance() {

        return new EventHandler();
    }

    @Override
    public ApiResponse<TrackingData> execute(AuthContext authContext, AuthToken authToken, EventRequest apiRequest) {

        TrackingData trackingData = null;

        JsonObject jsonBody = new JsonObject();
        jsonBody.addProperty("EncodedMemberId", apiRequest.getProfileId());
        // The event type is sent in its toString form, and a null type throws here, before the
        // try.
        jsonBody.addProperty("EventType", apiRequest.getEventType().toString());
        jsonBody.addProperty("EmailId",apiRequest.getEmailGuid());

        addContext(jsonBody, authContext, authToken);

        try {
            MatchClient.getInstance();
            Call<TrackingData> call = MatchClient.getEventService().postEvent(jsonBody);
            Response<TrackingData> eventDataHttpResponse = call.execute();
            // The status is not checked, so a non-2xx reply returns a success response with a null
            // body.
            trackingData = eventDataHttpResponse.body();
        } catch (Exception e) {
            Log.e(TAG, "Unable to send event for id: " + apiRequest.getProfileId(), e);
            ApiError requestError = new ApiError(e.getMessage());
            return new ApiResponse<>(apiRequest, requestError);
        }

        return new ApiResponse<>(apiRequest, trackingData);
    }
}
