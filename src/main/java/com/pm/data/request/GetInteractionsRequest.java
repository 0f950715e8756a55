/*
 * Asks for one page of interactions, filtered by InteractionType and InteractionDirection. The
 * reply is read as GetInteractionsResponse, and the request needs the auth token.
 */
package com.pm.data.request;

import com.pm.data.AuthRequiredRequest;
import com.pm.model.interaction.GetInteractionsResponse;
import com.pm.model.interaction.InteractionDirection;
import com.pm.model.interaction.InteractionType;

public class GetInteractionsRequest extends AuthRequiredRequest<GetInteractionsResponse> {
  private InteractionType Type;
  private InteractionDirection Direction;
  /**
   * Page and PageSize are ints that stay 0 until set, so a caller that skips a setter sends 0 for
   * it.
   */
  private int Page;
  private int PageSize;

  @Override
  public Class<GetInteractionsResponse> getDataType() {
    return GetInteractionsResponse.class;
  }

  public InteractionType getType() {
    return Type;
  }

  public void setType(InteractionType type) {
    this.Type = type;
  }

  public InteractionDirection getDirection() {
    return Direction;
  }

  public void setDirection(InteractionDirection direction) {
    this.Direction = direction;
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
}
