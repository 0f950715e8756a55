/*
 * Declares the Retrofit endpoints for authentication and the token lifecycle. MatchClient builds
 * this proxy from the HTTPS-based Retrofit instance, and RequestExecutor calls authorize and
 * renewToken synchronously inside its fetch chain. Each method returns an unexecuted Call whose
 * JSON body comes from the Gson converter.
 */
package com.pm.android.networklib.api;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import com.google.gson.JsonObject;
import com.pm.android.networklib.core.auth.AuthContext;
import com.pm.android.networklib.core.auth.AuthToken;
import com.pm.android.networklib.core.auth.AuthenticationRequest;
import com.pm.android.networklib.core.auth.AuthorizationRequest;
import com.pm.android.networklib.core.auth.RenewTokenRequest;

public interface AuthService {

    @POST("/api/authenticate")
    @Headers("Content-Type: application/json")
    Call<AuthToken> authenticate(@Body AuthenticationRequest request);

    @POST("/api/authorize")
    @Headers("Content-Type: application/json")
    Call<AuthContext> authorize(@Body AuthorizationRequest request);

    @POST("/api/renewtoken")
    @Headers("Content-Type: application/json")
    Call<AuthToken> renewToken(@Body RenewTokenRequest request);

    @POST("/api/autologin")
    @Headers("Content-Type: application/json")
    Call<AuthToken> autoLogin(@Body AuthenticationRequest request);

    /**
     * There is no explicit Content-Type header here, but the Gson converter's request body still
     * carries a JSON media type.
     */
    @POST("/api/expiretoken")
    Call<Object> expireToken(@Body JsonObject request);

}
