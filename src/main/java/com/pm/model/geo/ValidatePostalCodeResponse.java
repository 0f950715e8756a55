/*
 * Reply to a postal code check: IsValid says whether the code passed, and the caller can replace
 * CountryCode through its setter.
 */
package com.pm.model.geo;

import com.pm.model.core.Response;

public class ValidatePostalCodeResponse extends Response {
    private boolean IsValid;
    private String CountryCode;

    public boolean getIsValid() {
        return IsValid;
    }

    public String getCountryCode() {
        return CountryCode;
    }

    public void setCountryCode(String countryCode) {
        this.CountryCode = countryCode;
    }
}
