/*
 * Data model for a push event message. TryParse deserializes the JSON with the Gson instance from
 * the ServiceLocator and, when the JSON gives no type, derives one from the event name. getType
 * repeats that derivation on each call while type is still null, so it never returns null; a
 * missing or unrecognised event name becomes Unknown.
 */
package com.pm.android.notifications;

import com.google.gson.Gson;
import com.pm.android.core.services.ErrorLogger;
import com.pm.android.services.ServiceLocator;

import java.util.Map;

public class SiteNotification {

    public String Identifier;
    public String Text;
    public int Badge;
    public NotificationEvent Event;
    public NotificationMember Recipient;
    public NotificationMember Sender;
    public Map<String, Object> payload;
    /**
     * Left null when the JSON gives no value for it; TryParse or setType fills it.
     */
    private NotificationType type;

    //region Properties
    public String getIdentifier(){
        return Identifier;
    }

    public void setIdentifier(String value){
        Identifier = value;
    }

    public String getText(){
        return Text;
    }

    public void setText(String value){
        Text = value;
    }

    public int getBadge() {  return  Badge; }

    public void setBadge(int value) { Badge = value; }

    public NotificationEvent getEvent() {  return  Event; }

    public void setEvent(NotificationEvent value) { Event = value; }

    public NotificationMember getRecipient() {  return  Recipient; }

    public void setRecipient(NotificationMember value) { Recipient = value; }

    public NotificationMember getSender() {
        return Sender;
    }

    public void setSender(NotificationMember value) {
        Sender = value;
    }

    public Map<String, Object> getPayload() {
        return payload;
    }

    public void setPayload(Map<String, Object> value) {
        payload = value;
    }

    public NotificationType getType() {
        // Falls back to mapping the event name without storing the result.
        return (type != null) ? type : MapEventToNotificationType();
    }

    public void setType(NotificationType value) {
        type = value;
    }
    //endregion

    public static SiteNotification TryParse(String eventMessage){
        // Returns null if parsing throws, after logging the exception message at debug level. It
        // may also return null when Gson yields no object, which is why the type step checks for
        // null.
        SiteNotification notification = null;
        try {

            notification = ServiceLocator.getInstance().get(Gson.class).fromJson(eventMessage, SiteNotification.class);
            if (notification != null && notification.type == null) {
                notification.type = notification.MapEventToNotificationType();
            }

        } catch ( Exception ex) {
            ServiceLocator.getInstance()
                    .get(ErrorLogger.class)
                    .logDebug("Exception trying to parse EventMessage: "+ex.getMessage());
        }

        return notification;
    }

    /**
     * Both SendFlirt and SendInterestedFlirt become Flirt, and a null event, null name or unlisted
     * name becomes Unknown. Favorite, PhotoComment, TodaysMatchesYes and PROMOTION are never
     * produced here; they arise only from the JSON type or setType.
     */
    private NotificationType MapEventToNotificationType() {
        NotificationType type;

        if (Event == null || Event.Name == null) {
            type = NotificationType.Unknown;
        }
        else {

            switch (Event.Name) {

                case "SendMessage":
                    type = NotificationType.Message;
                    break;
                case "SendFlirt":
                case "SendInterestedFlirt":
                    type = NotificationType.Flirt;
                    break;
                case "ViewProfile":
                    type = NotificationType.ViewProfile;
                    break;
                case "LikePhoto":
                    type = NotificationType.PhotoLike;
                    break;
                case "ChatRequest":
                    type = NotificationType.Chat;
                    break;
                case "SendBirthdayFlirt":
                    type = NotificationType.BirthdayFlirt;
                    break;
                case "TodaysMatches":
                    type = NotificationType.TodaysMatches;
                    break;
                default:
                    type = NotificationType.Unknown;
                    break;
            }
        }

        return type;
    }

    //region Supporting classes/enums
    public enum NotificationType {

        /**
         * Unknown is the fallback from event mapping; the notification manager never aggregates it
         * and gives it id 0.
         */
        Unknown,
        Message,
        Flirt,
        ViewProfile,
        Favorite,
        Chat,

        PhotoLike,
        PhotoComment,
        BirthdayFlirt,
        TodaysMatchesYes,
        TodaysMatches,
        PROMOTION
    }

    /**
     * Sender and recipient details; SiteNotificationBuilder fills the sender's PhotoUrl and Gender
     * from the fetched profile.
     */
    public class NotificationMember {

        public int MemberId;
        public String EncodedMemberId;
        public String Username;
        public String PhotoUrl;
        public String Gender;
        public int SiteId;
    }
    //endregion
}
