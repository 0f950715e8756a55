/*
 * Reply to any send request. Success is false unless it is set.
 */
package com.pm.model.communication;

import com.pm.model.core.Response;

public class SendCommunicationResponse extends Response {
    private boolean Success;

    public boolean getSuccess() {
        return Success;
    }
}
