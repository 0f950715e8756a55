/*
 * Reply holding a single message as an Interaction record.
 */
package com.pm.model.interaction;

import com.pm.model.core.Response;

public class MessageDetailResponse extends Response {
    private Interaction Message;

    public Interaction getMessage() {
        return Message;
    }
}
