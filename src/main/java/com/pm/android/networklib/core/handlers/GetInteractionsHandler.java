/*
 * Fetches one page of interactions, filtered by direction and type, from the messaging service.
 * execute encodes Direction and Type through their getValue codes, together with PageSize and
 * Page, then adds the context. It runs the call synchronously and wraps either the body or the
 * exception message.
 */
package com.pm.android.networklib.core.handlers;

import android.util.Log;

import com.google.gson.JsonObject;
import com.pm.android.networklib.core.MatchClient;
import com.pm.android.networklib.core.auth.AuthContext;
import com.pm.android.networklib.core.auth.AuthToken;
import com.pm.data.ApiError;
import com.pm.data.ApiResponse;
import com.pm.data.request.GetInteractionsRequest;
import com.pm.model.interaction.GetInteractionsResponse;

import retrofit2.Call;
import retrofit2.Response;

public class GetInteractionsHandler extends ApiHandler<GetInteractionsRequest, GetInteractionsResponse> {

	private static final String TAG = GetInteractionsHandler.class.getSimpleName();

	@Override
	public ApiHandler<GetInteractionsRequest, GetInteractionsResponse> newInstance() {
		return new GetInteractionsHandler();
	}

	@Override
	public ApiResponse<GetInteractionsResponse> execute(AuthContext authContext, AuthToken authToken, GetInteractionsRequest apiRequest) {
		JsonObject jsonBody = new JsonObject();
		// Direction and type are dereferenced outside the try, so a request missing either one
		// throws to the caller instead of returning an ApiError.
		jsonBody.addProperty("Direction", apiRequest.getDirection().getValue());
		jsonBody.addProperty("Type", apiRequest.getType().getValue());
		jsonBody.addProperty("PageSize", apiRequest.getPageSize());
		jsonBody.addProperty("Page", apiRequest.getPage());
		super.addContext(jsonBody, authContext, authToken);
		GetInteractionsResponse interactionsResponse = null;

		try {
			MatchClient networkClient = MatchClient.getInstance();
			// Here the service is reached through the instance that getInstance returns, rather
			// than through a static accessor.
			Call<GetInteractionsResponse> call = networkClient.getMessagingService().getInteractions(jsonBody);
			Response<GetInteractionsResponse> apiResponse = call.execute();
			// There is no status check, so a non-2xx reply returns a null payload as success.
			interactionsResponse = apiResponse.body();
		} catch (Exception e) {
			Log.e(TAG, "Unable to retrieve interactions", e);
			ApiError hhApiError = new ApiError(e.getMessage());
			return new ApiResponse<>(apiRequest, hhApiError);
		}

		return new ApiResponse<>(apiRequest, interactionsResponse);
	}
}
