/*
 * Retrofit endpoints for the inbox: a summary, one message, a history, deleting, the interactions
 * list, and adding or removing a favorite. Each POSTs a JsonObject as JSON to its path and returns
 * a Call of its response type for the caller to run.
 */
package com.pm.android.networklib.api;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import com.google.gson.JsonObject;
import com.pm.model.interaction.DeleteMessageResponse;
import com.pm.model.interaction.GetInteractionsResponse;
import com.pm.model.interaction.ManageFavoriteResponse;
import com.pm.model.interaction.MessageDetailResponse;
import com.pm.model.interaction.MessageHistoryResponse;
import com.pm.model.interaction.MessageSummaryResponse;

public interface MessagingService {

    @POST("/api/MessageSummary")
    @Headers("Content-Type: application/json")
    Call<MessageSummaryResponse> getMessageSummary(@Body JsonObject request);

    @POST("/api/MessageDetail")
    @Headers("Content-Type: application/json")
    Call<MessageDetailResponse> getMessageDetail(@Body JsonObject request);

    @POST("/api/MessageHistory")
    @Headers("Content-Type: application/json")
    Call<MessageHistoryResponse> getMessageHistory(@Body JsonObject request);

    @POST("/api/DeleteMessage")
    @Headers("Content-Type: application/json")
    Call<DeleteMessageResponse> deleteMessage(@Body JsonObject request);

    @POST("/api/GetInteractions")
    @Headers("Content-Type: application/json")
    Call<GetInteractionsResponse> getInteractions(@Body JsonObject request);

    /**
     * Adding and removing a favorite answer with the same ManageFavoriteResponse, so one result
     * handler serves both.
     */
    @POST("/api/AddFavorite")
    @Headers("Content-Type: application/json")
    Call<ManageFavoriteResponse> addFavorite(@Body JsonObject request);

    @POST("/api/RemoveFavorite")
    @Headers("Content-Type: application/json")
    Call<ManageFavoriteResponse> removeFavorite(@Body JsonObject request);
}
