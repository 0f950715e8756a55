/*
 * Contract between the inbox list and its host: querying and clearing the selection, removing an
 * interaction by id, and opening one with its resolved folder and prior read state.
 */
package com.pm.android.inbox;

import com.pm.model.interaction.MessageFolder;
import com.pm.model.profile.MemberProfile;

import java.util.List;

public interface InboxCallback {
    List<Long> getSelectedIds();
    void clearSelection();
    void removeInteraction(long interactionId);
    void openInteraction(long interactionId, MessageFolder messageFolder, MemberProfile memberProfile, boolean isRead);
}
