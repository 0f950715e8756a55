/*
 * Server reply carrying a single Acknowledged flag, which is false unless it is set.
 */
package com.pm.model;

import com.pm.model.core.Response;

public class SafetyInfoResponse extends Response {
    private boolean Acknowledged;

    public boolean isAcknowledged() {
        return Acknowledged;
    }
}
