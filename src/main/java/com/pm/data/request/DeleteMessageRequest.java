/*
 * Collects message ids for one delete call: addMessageId appends to the list, and setSourceFolder
 * names their folder. The reply is read as DeleteMessageResponse.
 */
package com.pm.data.request;

import com.pm.data.AuthRequiredRequest;
import com.pm.model.interaction.DeleteMessageResponse;
import com.pm.model.interaction.MessageFolder;

import java.util.ArrayList;
import java.util.List;

public class DeleteMessageRequest extends AuthRequiredRequest<DeleteMessageResponse> {
  /**
   * Starts empty, never null, and keeps duplicates; getMessageIds returns this same list, so
   * changes made through it change the request.
   */
  private List<Long> MessageIds = new ArrayList<>();
  private MessageFolder SourceFolder;

  @Override
  public Class<DeleteMessageResponse> getDataType() {
    return DeleteMessageResponse.class;
  }

  public void addMessageId(Long messageId) {
    MessageIds.add(messageId);
  }

  public List<Long> getMessageIds() {
    return MessageIds;
  }

  public MessageFolder getSourceFolder() {
    return SourceFolder;
  }

  public void setSourceFolder(MessageFolder sourceFolder) {
    this.SourceFolder = sourceFolder;
  }
}
