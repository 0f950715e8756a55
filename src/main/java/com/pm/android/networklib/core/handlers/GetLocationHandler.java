/*
 * Resolves the caller's location through the session service and wraps it in an ApiResponse.
 * execute first reads the device's last known fix via findLastKnownLocation and, if there is one,
 * asks the service to look up that latitude and longitude. When there is no fix, or that lookup
 * throws or yields no body, it falls back to an IP based lookup that sends only the context
 * fields. A shared instance is registered with HandlerRegistry for LocationRequest.
 */
package com.pm.android.networklib.core.handlers;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import com.google.gson.JsonObject;
import com.pm.android.networklib.core.HandlerRegistry;
import com.pm.android.networklib.core.MatchClient;
import com.pm.android.networklib.core.auth.AuthContext;
import com.pm.android.networklib.core.auth.AuthToken;
import com.pm.data.ApiError;
import com.pm.data.ApiResponse;
import com.pm.data.request.LocationRequest;
import com.pm.model.geo.GetLocationResponse;

public class GetLocationHandler extends ApiHandler<LocationRequest, GetLocationResponse> {
    private static final String TAG = GetLocationHandler.class.getSimpleName();

    static {
        // Runs once, when this class is first initialized, so the registration exists only after
        // something has loaded the class.
        HandlerRegistry.getInstance().putHandler(LocationRequest.class, new GetLocationHandler());
    }

    @Override
    public ApiHandler<LocationRequest, GetLocationResponse> newInstance() {
        // Returns a new handler on each call rather than the instance held by the registry.
        return new GetLocationHandler();
    }

    @Override
    public ApiResponse<GetLocationResponse> execute(AuthContext authContext, AuthToken authToken, LocationRequest request) {
        // Stays null until one of the two lookups returns a body; null after both attempts means
        // failure.
        GetLocationResponse response = null;

        Location location = findLastKnownLocation();
        if (location != null) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("Lat", location.getLatitude());
            jsonObject.addProperty("Long", location.getLongitude());

            addContext(jsonObject, authContext, authToken);
            try {
                // body() is null for a non-2xx reply, so an HTTP error leaves response null and
                // lets the IP lookup run, just as a thrown exception does.
                response = MatchClient.getInstance()
                        .getSessionService()
                        .getLocationByCoordinates(jsonObject)
                        .execute().body();
            } catch (Exception ex) {
                Log.e(TAG, "Unable to retrieve Location using Lat/Long", ex);
            }
        }

        // Fall back to an IP based lookup
        if (response == null) {
            // A new object is built so that no coordinates from the first attempt are sent with
            // the IP lookup.
            JsonObject jsonObject = new JsonObject();
            addContext(jsonObject, authContext, authToken);
            try {
                response = MatchClient.getInstance()
                        .getSessionService()
                        .getLocationByIp(jsonObject)
                        .execute().body();
            } catch (Exception ex) {
                Log.e(TAG, "Unable to retrieve Location using ip", ex);
            }
        }

        // Both lookups threw or returned no body, so the caller gets an ApiError instead of a null
        // result.
        if (response == null) {
            return new ApiResponse<GetLocationResponse>(request, new ApiError("No results found."));
        }

        return new ApiResponse<GetLocationResponse>(request, response);
    }

    /**
     * Returns the last fix cached by the best enabled provider for coarse accuracy and medium
     * power. It gives null when there is no LocationManager, when no enabled provider matches, or
     * when that provider has no fix yet. It never requests a new fix.
     */
    private Location findLastKnownLocation() {
        LocationManager locationManager = (LocationManager) MatchClient.getInstance().getContext().getSystemService(Context.LOCATION_SERVICE);

        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
        criteria.setPowerRequirement(Criteria.POWER_MEDIUM);

        String bestProvider = null;
        Location location = null;

        if (locationManager != null) {
            // Passing true limits the choice to enabled providers, so a device with location
            // turned off yields null here.
            bestProvider = locationManager.getBestProvider(criteria, true);
            if (bestProvider != null) {
                location = locationManager.getLastKnownLocation(bestProvider);
            } else {
                Log.i(TAG, "LocationManager is not available. Does the device have location services enabled?");
            }
        }

        return location;
    }
}
