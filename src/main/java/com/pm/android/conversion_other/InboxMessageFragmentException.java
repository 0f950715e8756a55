/*
 * A checked exception with two optional fields, both null until their setters run. Neither field
 * has a getter here, so only the message comes back through getMessage.
 */
package com.pm.android.conversion_other;

import com.pm.model.profile.MemberProfile;

/**
 * Reported through the ErrorLogger when a message can't be shown; carries both members of the
 * conversation.
 */
public class InboxMessageFragmentException extends Exception {

    private String currentMember;
    private MemberProfile otherMember;

    public InboxMessageFragmentException(String message) {
        super(message);
    }

    public void setCurrentMember(String currentMember) {
        this.currentMember = currentMember;
    }

    public void setOtherMember(MemberProfile otherMember) {
        this.otherMember = otherMember;
    }
}
