/*
 * Read-only address holder with city, state or province, zip code and country code as strings. It
 * has no setters, and each value is null unless filled in.
 */
package com.pm.model.core;

public class Location {
    private String City;
    private String StateProvince;
    private String ZipCode;
    private String CountryCode;

    public String getCity() {
        return City;
    }

    public String getStateProvince() {
        return StateProvince;
    }

    public String getZipCode() {
        return ZipCode;
    }

    public String getCountryCode() {
        return CountryCode;
    }
}
