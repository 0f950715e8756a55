/*
 * Base type for request handlers, where S is the request type and T is the response item type. The
 * registry hands out fresh handlers through newInstance, and execute performs one call. addContext
 * merges the auth context and an optional token into a JSON body before it is sent.
 */
package com.pm.android.networklib.core.handlers;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pm.android.networklib.core.auth.AuthContext;
import com.pm.android.networklib.core.auth.AuthToken;
import com.pm.data.ApiResponse;
import com.pm.data.DataRequest;
import com.pm.model.core.PublicItem;

public abstract class ApiHandler<S extends DataRequest, T extends PublicItem> {
    public abstract ApiHandler<S, T> newInstance();
    public abstract ApiResponse<T> execute(AuthContext context, AuthToken token, S request);
    protected void addContext(JsonObject baseJsonObject, AuthContext context, AuthToken token) {
        Gson gson = new Gson();
        JsonParser parser = new JsonParser();
        // context must be non-null, because null serializes to JSON null and getAsJsonObject then
        // throws.
        JsonObject jsonContext = parser.parse(gson.toJson(context)).getAsJsonObject();
        baseJsonObject.add("Context", jsonContext.get("Context"));
        // Without a token, the body gets no "Token" key at all.
        if (token != null) {
            JsonObject jsonToken = parser.parse(gson.toJson(token)).getAsJsonObject();
            baseJsonObject.add("Token", jsonToken.get("Token"));
        }
    }

}
