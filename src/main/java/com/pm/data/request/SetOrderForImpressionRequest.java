/*
 * Authenticated request that pairs an impression id with an order number and is answered by a
 * SetOrderForImpressionResponse. Both values are longs that start at 0, and the class exposes only
 * getters.
 */
package com.pm.data.request;

import com.pm.data.AuthRequiredRequest;
import com.pm.model.upgrade.SetOrderForImpressionResponse;

public class SetOrderForImpressionRequest extends AuthRequiredRequest<SetOrderForImpressionResponse> {
  private long ImpressionId;
  private long OrderNumber;

  @Override
  public Class<SetOrderForImpressionResponse> getDataType() {
    return SetOrderForImpressionResponse.class;
  }

  public long getImpressionId() {
    return ImpressionId;
  }

  public long getOrderNumber() {
    return OrderNumber;
  }
}
