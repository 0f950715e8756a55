/*
 * Authenticated base request for sending something to another member, answered by a
 * SendCommunicationResponse. The communication type and the recipient profile are filled through
 * setters and are null until set. The subclasses below fix the type in their constructors, so
 * callers set only the recipient and the subclass fields.
 */
package com.pm.data.request;

import com.pm.data.AuthRequiredRequest;
import com.pm.model.communication.CommunicationType;
import com.pm.model.communication.SendCommunicationResponse;
import com.pm.model.profile.MemberProfile;

public class SendCommunicationRequest extends AuthRequiredRequest<SendCommunicationResponse> {
  private CommunicationType CommunicationType;
  private MemberProfile Recipient;

  @Override
  public Class<SendCommunicationResponse> getDataType() {
    return SendCommunicationResponse.class;
  }

  public CommunicationType getCommunicationType() {
    return CommunicationType;
  }

  public void setCommunicationType(CommunicationType communicationType) {
    this.CommunicationType = communicationType;
  }

  public MemberProfile getRecipient() {
    return Recipient;
  }

  public void setRecipient(MemberProfile recipient) {
    this.Recipient = recipient;
  }
}
