/*
 * Reply holding a list of messages as Interaction records; the list is null unless it is set.
 */
package com.pm.model.interaction;

import com.pm.model.core.Response;

import java.util.List;

public class MessageHistoryResponse extends Response {
    private List<Interaction> Messages;

    public List<Interaction> getMessages() {
        return Messages;
    }
}
