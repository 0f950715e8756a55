/*
 * Takes no parameters; it is sent with the auth token and returns the same SearchResponse type as
 * SearchRequest.
 */
package com.pm.data.request;

import com.pm.data.AuthRequiredRequest;
import com.pm.model.search.SearchResponse;

public class NewMembersInMyAreaRequest extends AuthRequiredRequest<SearchResponse> {
  @Override
  public Class<SearchResponse> getDataType() {
    return SearchResponse.class;
  }
}
