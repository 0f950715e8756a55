/*
 * Has no parameters; it is sent with the auth token and asks for a DefaultSearchCriteriaResponse.
 */
package com.pm.data.request;

import com.pm.data.AuthRequiredRequest;
import com.pm.model.search.DefaultSearchCriteriaResponse;

public class SearchCriteriaRequest extends AuthRequiredRequest<DefaultSearchCriteriaResponse> {
  @Override
  public Class<DefaultSearchCriteriaResponse> getDataType() {
    return DefaultSearchCriteriaResponse.class;
  }
}
