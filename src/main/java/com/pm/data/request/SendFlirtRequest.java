/*
 * Flirt send request: the constructor fixes the inherited communication type to Flirt, and the
 * caller fills the flirt id, the feature the flirt came from and, for an answer, the id being
 * replied to.
 */
package com.pm.data.request;

import com.pm.model.communication.CommunicationType;
import com.pm.model.communication.FlirtCallingFeature;

public class SendFlirtRequest extends SendCommunicationRequest {
  private FlirtCallingFeature Feature;
  private int FlirtId;
  /**
   * Boxed, so it can be left null, unlike FlirtId, which reads 0 when it is never set.
   */
  private Integer ReplyToId;

  public SendFlirtRequest() {
    setCommunicationType(CommunicationType.Flirt);
  }

  public FlirtCallingFeature getFeature() {
    return Feature;
  }

  public void setFeature(FlirtCallingFeature feature) {
    this.Feature = feature;
  }

  public int getFlirtId() {
    return FlirtId;
  }

  public void setFlirtId(int flirtId) {
    this.FlirtId = flirtId;
  }

  public Integer getReplyToId() {
    return ReplyToId;
  }

  public void setReplyToId(Integer replyToId) {
    this.ReplyToId = replyToId;
  }
}
