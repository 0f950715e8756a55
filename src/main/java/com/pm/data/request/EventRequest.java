/*
 * Reports an event of the given EventType for the ProfileId passed to the constructor, with an
 * optional EmailGuid set afterwards. It is a plain DataRequest, and the reply is the memberless
 * TrackingData.
 */
package com.pm.data.request;

import com.pm.data.DataRequest;
import com.pm.data.TrackingData;
import com.pm.model.event.EventType;

public class EventRequest extends DataRequest<TrackingData> {
  private String ProfileId;
  private EventType EventType;
  private String EmailGuid;

  public EventRequest(String profileId, EventType eventType) {
    ProfileId = profileId;
    EventType = eventType;
  }

  @Override
  public Class<TrackingData> getDataType() {
    return TrackingData.class;
  }

  public String getProfileId() {
    return ProfileId;
  }

  public EventType getEventType() {
    return EventType;
  }

  public String getEmailGuid() {
    return EmailGuid;
  }

  public void setEmailGuid(String emailGuid) {
    this.EmailGuid = emailGuid;
  }
}
