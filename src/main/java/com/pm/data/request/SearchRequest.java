/*
 * Holds one search: a SearchCriteria list, an age range, paging, a photos-only flag, location
 * codes, a sort type and a CacheKey. The reply is read as SearchResponse. clone() lets a caller
 * derive a new request that can be changed without touching the original's fields or criteria
 * list.
 */
package com.pm.data.request;

import com.pm.data.AuthRequiredRequest;
import com.pm.model.profile.Gender;
import com.pm.model.search.SearchCriteria;
import com.pm.model.search.SearchResponse;
import com.pm.model.search.SearchSortType;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class SearchRequest extends AuthRequiredRequest<SearchResponse> implements Cloneable {
  private List<SearchCriteria> Criteria;
  private Gender Gender;
  /**
   * The age bounds and paging values are ints that stay 0 until their setters run.
   */
  private int MinimumAge;
  private int MaximumAge;
  private int Page;
  private int PageSize;
  private boolean PhotosOnly;
  private String ZipCode;
  private String CountryCode;
  private String StateCode;
  private SearchSortType SearchSortType;
  /**
   * A UUID, null until setCacheKey runs.
   */
  private UUID CacheKey;

  @Override
  public Class<SearchResponse> getDataType() {
    return SearchResponse.class;
  }

  /** A copy with its own criteria list; the criteria themselves are shared. */
  @Override
  public SearchRequest clone() {
    try {
      // Object.clone copies each field as it is, so without the next step the copy would share the
      // Criteria list, and adding to one request's criteria would change the other.
      SearchRequest copy = (SearchRequest) super.clone();
      if (Criteria != null) {
        // A null Criteria stays null in the copy.
        copy.Criteria = new ArrayList<>(Criteria);
      }
      return copy;
    } catch (CloneNotSupportedException e) {
      // The class implements Cloneable, so super.clone() cannot throw here; the catch only
      // satisfies the checked exception.
      throw new AssertionError(e);
    }
  }

  public List<SearchCriteria> getCriteria() {
    return Criteria;
  }

  public void setCriteria(List<SearchCriteria> criteria) {
    // Stores the caller's list itself, not a copy, so the caller's later edits show in this
    // request.
    this.Criteria = criteria;
  }

  public Gender getGender() {
    return Gender;
  }

  public int getMinimumAge() {
    return MinimumAge;
  }

  public void setMinimumAge(int minimumAge) {
    this.MinimumAge = minimumAge;
  }

  public int getMaximumAge() {
    return MaximumAge;
  }

  public void setMaximumAge(int maximumAge) {
    this.MaximumAge = maximumAge;
  }

  public int getPage() {
    return Page;
  }

  public void setPage(int page) {
    this.Page = page;
  }

  public int getPageSize() {
    return PageSize;
  }

  public void setPageSize(int pageSize) {
    this.PageSize = pageSize;
  }

  public boolean getPhotosOnly() {
    return PhotosOnly;
  }

  public void setPhotosOnly(boolean photosOnly) {
    this.PhotosOnly = photosOnly;
  }

  public String getZipCode() {
    return ZipCode;
  }

  public void setZipCode(String zipCode) {
    this.ZipCode = zipCode;
  }

  public String getCountryCode() {
    return CountryCode;
  }

  public void setCountryCode(String countryCode) {
    this.CountryCode = countryCode;
  }

  public String getStateCode() {
    return StateCode;
  }

  public void setStateCode(String stateCode) {
    this.StateCode = stateCode;
  }

  public SearchSortType getSearchSortType() {
    return SearchSortType;
  }

  public void setSearchSortType(SearchSortType searchSortType) {
    this.SearchSortType = searchSortType;
  }

  public UUID getCacheKey() {
    return CacheKey;
  }

  public void setCacheKey(UUID cacheKey) {
    this.CacheKey = cacheKey;
  }
}
