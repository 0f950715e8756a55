/*
 * A plain DataRequest that checks a postal code against a country code, both fixed at
 * construction. The answer is a ValidatePostalCodeResponse, which carries an IsValid flag and a
 * country code.
 */
package com.pm.data.request;

import com.pm.data.DataRequest;
import com.pm.model.geo.ValidatePostalCodeResponse;

public class ValidatePostalCodeRequest extends DataRequest<ValidatePostalCodeResponse> {
  private String PostalCode;
  private String CountryCode;

  public ValidatePostalCodeRequest(String postalCode, String countryCode) {
    PostalCode = postalCode;
    CountryCode = countryCode;
  }

  @Override
  public Class<ValidatePostalCodeResponse> getDataType() {
    return ValidatePostalCodeResponse.class;
  }

  public String getPostalCode() {
    return PostalCode;
  }
}
