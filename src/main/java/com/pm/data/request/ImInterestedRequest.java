package com.pm.data.request;

import com.pm.data.DataRequest;
import com.pm.model.profile.Gender;
import com.pm.model.profile.MemberProfile;
import com.pm.model.search.SearchResponse;

import java.util.Date;

/**
 * Represents a request to retrieve "I'm Interested.." search results for a member.
 *
 * <p>The criteria are based on the member's location, seeking gender and age.
 *
 * <p>Where the profile gives no location, default zip, state and country codes are used.
 */
public class ImInterestedRequest extends DataRequest<SearchResponse> {
  public static final String CACHE_KEY = "ImInterestedRequest_CacheKey";

  private static final String DEFAULT_CRITERIA_ZIP_CODE = "75025";
  private static final String DEFAULT_CRITERIA_STATE = "TX";
  private static final String DEFAULT_CRITERIA_COUNTRY = "US";
  private static final int DEFAULT_CRITERIA_NUMBER_OF_RESULTS = 100;
  private static final int DEFAULT_CRITERIA_MIN_AGE = 18;
  private static final int DEFAULT_CRITERIA_MAX_AGE = 120;

  /** Last time some part of request was updated, such as zip code, gender. */
  private long lastUpdated;

  /** Gender criteria */
  private Gender gender;

  /** Zip code criteria */
  private String zipCode;

  /** Optional state criteria. */
  private String stateCode;

  /** Optional country criteria. */
  private String countryCode;

  /** Age criteria */
  private int minimumAge;

  /** Age criteria */
  private int maximumAge;

  /** max number of search results to return */
  private int numberOfResults;

  public ImInterestedRequest() {}

  /**
   * Starts from the defaults, then overrides location, gender and age range from the profile where
   * present.
   */
  public ImInterestedRequest(MemberProfile profile) {
    setZipCode(DEFAULT_CRITERIA_ZIP_CODE);
    setStateCode(DEFAULT_CRITERIA_STATE);
    setCountryCode(DEFAULT_CRITERIA_COUNTRY);
    setNumberOfResults(DEFAULT_CRITERIA_NUMBER_OF_RESULTS);
    setGender(Gender.DefaultOrUnknown);

    // State and country are replaced together with the zip only when the zip is non-null, and may
    // become null if the profile lacks them.
    if (profile != null
        && profile.getLocation() != null
        && profile.getLocation().getZipCode() != null) {
      setZipCode(profile.getLocation().getZipCode());
      setStateCode(profile.getLocation().getStateProvince());
      setCountryCode(profile.getLocation().getCountryCode());
    }

    if (profile != null && profile.getSeekingGender() != null) {
      setGender(profile.getSeekingGender());
    }

    // A null profile or non-positive age counts as 0.
    int age = profile != null && profile.getAge() > 0 ? profile.getAge() : 0;
    // The range is age plus or minus 10, with the lower end falling back to 18 at 28 or below and
    // the upper end to 120 at 110 or above or when the age is 0. Age 35 gives 25 to 45; age 20
    // gives 18 to 30; age 115 gives 105 to 120; age 0 gives 18 to 120.
    int minAge = age > 28 ? age - 10 : DEFAULT_CRITERIA_MIN_AGE;
    int maxAge = age > 0 && age < 110 ? age + 10 : DEFAULT_CRITERIA_MAX_AGE;

    setMinimumAge(minAge);
    setMaximumAge(maxAge);
  }

  public Gender getGender() {
    return gender;
  }

  /**
   * Every setter stamps lastUpdated with the current time, so constructing from a profile also
   * sets it.
   */
  public void setGender(Gender gender) {
    this.gender = gender;
    setLastUpdated(new Date().getTime());
  }

  public String getZipCode() {
    return zipCode;
  }

  public void setZipCode(String zipCode) {
    this.zipCode = zipCode;
    setLastUpdated(new Date().getTime());
  }

  public int getMinimumAge() {
    return minimumAge;
  }

  public void setMinimumAge(int minimumAge) {
    this.minimumAge = minimumAge;
    setLastUpdated(new Date().getTime());
  }

  public int getMaximumAge() {
    return maximumAge;
  }

  public void setMaximumAge(int maximumAge) {
    this.maximumAge = maximumAge;
    setLastUpdated(new Date().getTime());
  }

  public int getNumberOfResults() {
    return numberOfResults;
  }

  public void setNumberOfResults(int numberOfResults) {
    this.numberOfResults = numberOfResults;
    setLastUpdated(new Date().getTime());
  }

  public String getStateCode() {
    return stateCode;
  }

  public void setStateCode(String stateCode) {
    this.stateCode = stateCode;
    setLastUpdated(new Date().getTime());
  }

  public String getCountryCode() {
    return countryCode;
  }

  public void setCountryCode(String countryCode) {
    this.countryCode = countryCode;
    setLastUpdated(new Date().getTime());
  }

  public long getLastUpdated() {
    return lastUpdated;
  }

  public void setLastUpdated(long lastUpdated) {
    this.lastUpdated = lastUpdated;
  }

  @Override
  public Class<SearchResponse> getDataType() {
    return SearchResponse.class;
  }
}
