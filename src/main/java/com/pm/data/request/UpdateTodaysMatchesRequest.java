/*
 * Authenticated request that records an action on one of today's matches, answered by an
 * UpdateTodaysMatchesResponse. The other member is named by EncodedMemberId and the action by a
 * MatchActionType (Unknown, Yes or No). Both fields stay null until their setters are called.
 */
package com.pm.data.request;

import com.pm.data.AuthRequiredRequest;
import com.pm.model.match.MatchActionType;
import com.pm.model.match.UpdateTodaysMatchesResponse;

public class UpdateTodaysMatchesRequest extends AuthRequiredRequest<UpdateTodaysMatchesResponse> {
  private String EncodedMemberId;
  private MatchActionType MatchAction;

  @Override
  public Class<UpdateTodaysMatchesResponse> getDataType() {
    return UpdateTodaysMatchesResponse.class;
  }

  public String getEncodedMemberId() {
    return EncodedMemberId;
  }

  public void setEncodedMemberId(String encodedMemberId) {
    this.EncodedMemberId = encodedMemberId;
  }

  public MatchActionType getMatchAction() {
    return MatchAction;
  }

  public void setMatchAction(MatchActionType matchAction) {
    this.MatchAction = matchAction;
  }
}
