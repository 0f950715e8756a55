/*
 * Authenticated request for today's suggested matches, answered by a TodaysMatchesResponse. The
 * caller sets TodaysMatchVersion, an int that is 0 until it is set.
 */
package com.pm.data.request;

import com.pm.data.AuthRequiredRequest;
import com.pm.model.match.TodaysMatchesResponse;

public class TodaysMatchesRequest extends AuthRequiredRequest<TodaysMatchesResponse> {
  private int TodaysMatchVersion;

  @Override
  public Class<TodaysMatchesResponse> getDataType() {
    return TodaysMatchesResponse.class;
  }

  public int getTodaysMatchVersion() {
    return TodaysMatchVersion;
  }

  public void setTodaysMatchVersion(int todaysMatchVersion) {
    this.TodaysMatchVersion = todaysMatchVersion;
  }
}
