/*
 * A DataRequest that carries the auto-login string and, through getDataType, tells the data layer
 * to parse the reply as a LoginResult.
 */
package com.pm.android.networklib.core.auth;

import com.pm.data.DataRequest;
import com.pm.model.LoginResult;

/**
 * Represents a request to log in with the auto-login value of a deep link.
 */
public class AutoLoginRequest extends DataRequest<LoginResult> {

    private String autologin;

    public AutoLoginRequest(String autologin) {
        this.autologin = autologin;
    }

    public String getAutologin() {
        return autologin;
    }

    @Override
    public Class<LoginResult> getDataType() {
        return LoginResult.class;
    }
}
