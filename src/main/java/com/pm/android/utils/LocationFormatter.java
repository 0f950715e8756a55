/*
 * Builds display text from a location's city and state or province. Both present gives "City,
 * State", one present gives just that one, and both missing or a null location gives an empty
 * string.
 */
package com.pm.android.utils;

import com.pm.model.core.Location;

public class LocationFormatter {
    public static String formatLocation(Location location) {
        String locationText = "";

        if(location != null) {
            if(location.getCity() != null && location.getStateProvince() != null) {
                locationText = location.getCity() + ", " + location.getStateProvince();
            }
            else if(location.getCity() != null) {
                locationText = location.getCity();
            }
            else if(location.getStateProvince() != null) {
                locationText = location.getStateProvince();
            }
        }

        return locationText;
    }
}
