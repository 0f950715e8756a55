package com.pm.android.networklib.api;

import a.b.o;
import a.b_2;

import com.google.gson.m;
import com.pm.model.geo.ValidatePostalCodeResponse;
import com.pm.model.profile.MemberValidationResponse;

public interface ValidationService {

    @o(a = "/api/ValidateUsername")
    @a.b.k(a = "Content-Type: application/json")
    b_2<MemberValidationResponse> validateUsername(@a.b.a_2 m request);

    @o(a = "/api/ValidateEmail")
    @a.b.k(a = "Content-Type: application/json")
    b_2<MemberValidationResponse> validateEmail(@a.b.a_2 m request);

    @o(a = "/api/ValidatePostalCode")
    @a.b.k(a = "Content-Type: application/json")
    b_2<ValidatePostalCodeResponse> validatePostalCode(@a.b.a_2 m request);

    @o(a = "/api/ValidatePassword")
    @a.b.k(a = "Content-Type: application/json")
    b_2<MemberValidationResponse> validatePassword(@a.b.a_2 m request);
}
