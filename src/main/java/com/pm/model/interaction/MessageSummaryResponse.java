/*
 * Reply holding one list of messages plus a separate TotalResults number. TotalResults is not
 * derived from the list.
 */
package com.pm.model.interaction;

import com.pm.model.core.Response;

import java.util.List;

public class MessageSummaryResponse extends Response {
    private List<Interaction> Messages;
    private int TotalResults;

    public List<Interaction> getMessages() {
        return Messages;
    }

    public int getTotalResults() {
        return TotalResults;
    }
}
