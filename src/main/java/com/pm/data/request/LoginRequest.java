/*
 * Holds the username and password given to the constructor for a login call that is a plain
 * DataRequest, not bound to an auth token. The reply is read as LoginResult.
 */
package com.pm.data.request;

import com.pm.data.DataRequest;
import com.pm.model.LoginResult;

public class LoginRequest extends DataRequest<LoginResult> {
  private String Username;
  private String Password;
  private String Fingerprint;

  public LoginRequest(String username, String password) {
    Username = username;
    Password = password;
  }

  @Override
  public Class<LoginResult> getDataType() {
    return LoginResult.class;
  }

  public String getUsername() {
    return Username;
  }

  public String getPassword() {
    return Password;
  }

  public String getFingerprint() {
    return Fingerprint;
  }
}
