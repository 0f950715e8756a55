/*
 * Asks for one page of message summaries from a MessageFolder, grouped by MessageGrouping and
 * ordered by MessageSortType in the given SortDirection. Every field has a getter and a setter,
 * and the reply is read as MessageSummaryResponse.
 */
package com.pm.data.request;

import com.pm.data.AuthRequiredRequest;
import com.pm.model.core.SortDirection;
import com.pm.model.interaction.MessageFolder;
import com.pm.model.interaction.MessageGrouping;
import com.pm.model.interaction.MessageSortType;
import com.pm.model.interaction.MessageSummaryResponse;

public class MessageSummaryRequest extends AuthRequiredRequest<MessageSummaryResponse> {
  private MessageFolder Folder;
  /**
   * The enum fields stay null until their setters run; nothing in this class fills in a default.
   */
  private MessageGrouping Grouping;
  private SortDirection SortDirection;
  private MessageSortType SortType;
  /**
   * Page and PageSize are ints that default to 0, so a page or size that was never set goes out as
   * 0.
   */
  private int Page;
  private int PageSize;

  @Override
  public Class<MessageSummaryResponse> getDataType() {
    return MessageSummaryResponse.class;
  }

  public MessageFolder getFolder() {
    return Folder;
  }

  public void setFolder(MessageFolder folder) {
    this.Folder = folder;
  }

  public MessageGrouping getGrouping() {
    return Grouping;
  }

  public void setGrouping(MessageGrouping grouping) {
    this.Grouping = grouping;
  }

  public SortDirection getSortDirection() {
    return SortDirection;
  }

  public void setSortDirection(SortDirection sortDirection) {
    this.SortDirection = sortDirection;
  }

  public MessageSortType getSortType() {
    return SortType;
  }

  public void setSortType(MessageSortType sortType) {
    this.SortType = sortType;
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
