/*
 * Asks, with the auth token, for the message history tied to one EncodedMemberId, which stays null
 * until set; the reply is read as MessageHistoryResponse.
 */
package com.pm.data.request;

import com.pm.data.AuthRequiredRequest;
import com.pm.model.interaction.MessageHistoryResponse;

public class MessageHistoryRequest extends AuthRequiredRequest<MessageHistoryResponse> {
  private String EncodedMemberId;

  @Override
  public Class<MessageHistoryResponse> getDataType() {
    return MessageHistoryResponse.class;
  }

  public String getEncodedMemberId() {
    return EncodedMemberId;
  }

  public void setEncodedMemberId(String encodedMemberId) {
    this.EncodedMemberId = encodedMemberId;
  }
}
