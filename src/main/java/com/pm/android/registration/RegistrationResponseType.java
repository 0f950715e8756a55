/*
 * Plain constants with no fields or methods; each names one kind of answer.
 */
package com.pm.android.registration;

/**
 * The answers a registration step stores in its RegistrationHost.
 */
public enum RegistrationResponseType {
    GenderAndSeekingGender,
    Zipcode,
    CountryCode,
    Email,
    Birthday,
    Username,
    About,
    PhotoOptIn
}
