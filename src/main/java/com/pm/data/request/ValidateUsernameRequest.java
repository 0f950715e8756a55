/*
 * A plain DataRequest that checks a username, answered by a MemberValidationResponse. The username
 * is set through setUsername and is null until then.
 */
package com.pm.data.request;

import com.pm.data.DataRequest;
import com.pm.model.profile.MemberValidationResponse;

public class ValidateUsernameRequest extends DataRequest<MemberValidationResponse> {
  private String Username;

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
}
