package com.pm.data.request;

import com.pm.model.communication.CommunicationType;

/**
 * Represents a request to send a "Yes" reply to an "I'm Interested.." communication.
 */
public class SendImInterestedRequest extends SendCommunicationRequest {

  /**
   * The communication type is fixed at construction, so every instance starts as a yes reply.
   */
  public SendImInterestedRequest() {
    setCommunicationType(CommunicationType.YesToImInterested);
  }
}
