/*
 * Gathers sign-up details through setters: username, password, email, birthdate, zip and country
 * codes, and two Gender values. It extends DataRequest directly, not AuthRequiredRequest, so it is
 * not bound to the member's auth token; the reply is read as CreateMemberResponse.
 */
package com.pm.data.request;

import com.pm.data.DataRequest;
import com.pm.model.member.CreateMemberResponse;
import com.pm.model.profile.Gender;

import java.util.Date;

public class CreateMemberRequest extends DataRequest<CreateMemberResponse> {
  /**
   * These fields have no getters; values go in through the setters below and are never read back
   * in this class.
   */
  private String Username;
  private String Password;
  private String EmailAddress;
  private Date Birthdate;
  private String ZipCode;
  private String CountryCode;
  private Gender Gender;
  private Gender GenderSeeking;

  @Override
  public Class<CreateMemberResponse> getDataType() {
    return CreateMemberResponse.class;
  }

  public void setUsername(String username) {
    this.Username = username;
  }

  public void setPassword(String password) {
    this.Password = password;
  }

  public void setEmailAddress(String emailAddress) {
    this.EmailAddress = emailAddress;
  }

  public void setBirthdate(Date birthdate) {
    this.Birthdate = birthdate;
  }

  public void setZipCode(String zipCode) {
    this.ZipCode = zipCode;
  }

  public void setCountryCode(String countryCode) {
    this.CountryCode = countryCode;
  }

  public void setGender(Gender gender) {
    this.Gender = gender;
  }

  public void setGenderSeeking(Gender genderSeeking) {
    this.GenderSeeking = genderSeeking;
  }
}
