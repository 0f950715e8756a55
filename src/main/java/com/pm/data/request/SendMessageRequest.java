/*
 * Message send request: the constructor fixes the inherited communication type to Message, and the
 * caller sets the subject, the text, an optional replied-to id and the reply flag.
 */
package com.pm.data.request;

import com.pm.model.communication.CommunicationType;

public class SendMessageRequest extends SendCommunicationRequest {
  private String Subject;
  private String Text;
  /**
   * ReplyToId and DraftId are boxed and stay null unless set, while IsReply is a primitive and
   * defaults to false.
   */
  private Integer ReplyToId;
  private Integer DraftId;
  private boolean IsReply;

  public SendMessageRequest() {
    setCommunicationType(CommunicationType.Message);
  }

  public String getSubject() {
    return Subject;
  }

  public void setSubject(String subject) {
    this.Subject = subject;
  }

  public String getText() {
    return Text;
  }

  public void setText(String text) {
    this.Text = text;
  }

  public Integer getReplyToId() {
    return ReplyToId;
  }

  public void setReplyToId(Integer replyToId) {
    this.ReplyToId = replyToId;
  }

  public Integer getDraftId() {
    return DraftId;
  }

  public void setIsReply(boolean isReply) {
    this.IsReply = isReply;
  }
}
