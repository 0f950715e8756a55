package com.pm.android.networklib.api;

import a.b.o;
import a.b_2;

import com.google.gson.m;
import com.pm.android.networklib.core.auth.AuthContext;
import com.pm.android.networklib.core.auth.AuthToken;
import com.pm.android.networklib.core.auth.AuthenticationRequest;
import com.pm.android.networklib.core.auth.AuthorizationRequest;
import com.pm.android.networklib.core.auth.RenewTokenRequest;

public interface AuthService {

    @o(a = "/api/authenticate")
    @a.b.k(a = "Content-Type: application/json")
    b_2<AuthToken> authenticate(@a.b.a_2 AuthenticationRequest request);

    @o(a = "/api/authorize")
    @a.b.k(a = "Content-Type: application/json")
    b_2<AuthContext> authorize(@a.b.a_2 AuthorizationRequest request);

    @o(a = "/api/renewtoken")
    @a.b.k(a = "Content-Type: application/json")
    b_2<AuthToken> renewToken(@a.b.a_2 RenewTokenRequest request);

    @o(a = "/api/autologin")
    @a.b.k(a = "Content-Type: application/json")
    b_2<AuthToken> autoLogin(@a.b.a_2 AuthenticationRequest request);

    @o(a = "/api/expiretoken")
    b_2<Object> expireToken(@a.b.a_2 m request);

}
