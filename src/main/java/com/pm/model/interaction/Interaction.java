/*
 * One exchange with another member, such as a view, message, flirt or photo comment, as listed in
 * the message and interaction responses. It records the type, direction, send time, read and
 * highlight flags, the texts and an optional photo. Only Read has a setter, so it is the one field
 * that can change after the object is built.
 */
package com.pm.model.interaction;

import com.pm.model.profile.MemberPhoto;
import com.pm.model.profile.MemberProfile;

import java.util.Date;

public class Interaction {
    private long Id;
    private InteractionType Type;
    private InteractionDirection Direction;
    private MemberProfile OtherMemberProfile;
    private Date SentDate;
    /**
     * Primitive, so Read and Highlight both read false unless they are set.
     */
    private boolean Read;
    private boolean Highlight;
    private String Subject;
    private String Text;
    private String AdditionalText;
    private MemberPhoto MemberPhoto;

    public long getId() {
        return Id;
    }

    public InteractionType getType() {
        return Type;
    }

    public InteractionDirection getDirection() {
        return Direction;
    }

    public MemberProfile getOtherMemberProfile() {
        return OtherMemberProfile;
    }

    public Date getSentDate() {
        return SentDate;
    }

    public boolean getRead() {
        return Read;
    }

    public void setRead(boolean read) {
        this.Read = read;
    }

    public boolean getHighlight() {
        return Highlight;
    }

    public String getSubject() {
        return Subject;
    }

    public String getText() {
        return Text;
    }

    public String getAdditionalText() {
        return AdditionalText;
    }

    public MemberPhoto getMemberPhoto() {
        return MemberPhoto;
    }
}
