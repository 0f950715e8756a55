/*
 * Asks for one message, named by MessageId within the given MessageFolder. The reply is read as
 * MessageDetailResponse, and the request needs the auth token.
 */
package com.pm.data.request;

import com.pm.data.AuthRequiredRequest;
import com.pm.model.interaction.MessageDetailResponse;
import com.pm.model.interaction.MessageFolder;

public class MessageDetailRequest extends AuthRequiredRequest<MessageDetailResponse> {
  /**
   * A boxed Long, so it stays null until set.
   */
  private Long MessageId;
  private MessageFolder Folder;

  @Override
  public Class<MessageDetailResponse> getDataType() {
    return MessageDetailResponse.class;
  }

  public Long getMessageId() {
    return MessageId;
  }

  public void setMessageId(Long messageId) {
    this.MessageId = messageId;
  }

  public MessageFolder getFolder() {
    return Folder;
  }

  public void setFolder(MessageFolder folder) {
    this.Folder = folder;
  }
}
