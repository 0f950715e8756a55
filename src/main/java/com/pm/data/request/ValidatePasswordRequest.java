/*
 * A plain DataRequest that checks a username and password pair, answered by the same
 * MemberValidationResponse type as the email and username checks. Both values are filled through
 * setters and are null until set.
 */
package com.pm.data.request;

import com.pm.data.DataRequest;
import com.pm.model.profile.MemberValidationResponse;

public class ValidatePasswordRequest extends DataRequest<MemberValidationResponse> {
  private String Username;
  private String Password;

  @Override
  public Class<MemberValidationResponse> getDataType() {
    return MemberValidationResponse.class;
  }

  public String getUsername() {
    return Username;
  }

  public void setUsername(String username) {
    this.Username = username;
  }

  public String getPassword() {
    return Password;
  }

  public void setPassword(String password) {
    this.Password = password;
  }
}
