/*
 * Returns the impression id as a long, which is 0 when the JSON omits it.
 */
package com.pm.model.upgrade;

import com.pm.model.core.Response;

public class LogUpgradeImpressionResponse extends Response {
    private long ImpressionId;

    public long getImpressionId() {
        return ImpressionId;
    }
}
