/*
 * Tells the content service which order number belongs to an impression id, making one synchronous
 * call. Auth context and both ids go into one JsonObject. The method never returns an ApiError:
 * failures show up only as a null payload.
 */
package com.pm.android.networklib.core.handlers;

import retrofit2.Call;
import retrofit2.Response;

import android.util.Log;

import com.google.gson.JsonObject;
import com.pm.android.networklib.core.MatchClient;
import com.pm.android.networklib.core.auth.AuthContext;
import com.pm.android.networklib.core.auth.AuthToken;
import com.pm.data.ApiResponse;
import com.pm.data.request.SetOrderForImpressionRequest;
import com.pm.model.upgrade.SetOrderForImpressionResponse;

public class SetOrderForImpressionHandler extends ApiHandler<SetOrderForImpressionRequest, SetOrderForImpressionResponse> {

    private static final String TAG = SetOrderForImpressionHandler.class.getSimpleName();

    @Override
    public ApiHandler<SetOrderForImpressionRequest, SetOrderForImpressionResponse> newInstance() {
        return new SetOrderForImpressionHandler();
    }

    @Override
    public ApiResponse<SetOrderForImpressionResponse> execute(AuthContext authContext, AuthToken authToken, SetOrderForImpressionRequest request) {
        SetOrderForImpressionResponse setOrderForImpressionResponse = null;
        JsonObject orderForImpressionParams = new JsonObject();
        // Context is written first and the two ids after, so the ids take whichever keys they
        // name.
        addContext(orderForImpressionParams, authContext, authToken);
        // Long.valueOf converts both ids before addProperty; this runs outside the try, so
        // anything it throws reaches the caller.
        orderForImpressionParams.addProperty("ImpressionId", Long.valueOf(request.getImpressionId()));
        orderForImpressionParams.addProperty("OrderNumber", Long.valueOf(request.getOrderNumber()));
        try {
            Call<SetOrderForImpressionResponse> apiCall =
                    MatchClient.getInstance().getContentService().setOrderForImpression(orderForImpressionParams);

            Response<SetOrderForImpressionResponse> httpResponse = apiCall.execute();
            // There is no isSuccessful check; a non-2xx reply gives a null body() and so a null
            // payload.
            setOrderForImpressionResponse = httpResponse.body();
        } catch (Exception e) {
            // The exception is only logged; execution continues and returns a response whose
            // payload is null.
            Log.e(TAG, "Unable to send SetOrderForImpressionRequest", e);
        }
        return new ApiResponse<>(request, setOrderForImpressionResponse);
    }
}
