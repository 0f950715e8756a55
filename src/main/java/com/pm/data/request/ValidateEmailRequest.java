/*
 * A plain DataRequest that checks an email address given at construction. The answer is a
 * MemberValidationResponse, the same type the username and password checks use.
 */
package com.pm.data.request;

import com.pm.data.DataRequest;
import com.pm.model.profile.MemberValidationResponse;

public class ValidateEmailRequest extends DataRequest<MemberValidationResponse> {
  private String Email;

  public ValidateEmailRequest(String email) {
    Email = email;
  }

  @Override
  public Class<MemberValidationResponse> getDataType() {
    return MemberValidationResponse.class;
  }

  public String getEmail() {
    return Email;
  }
}
