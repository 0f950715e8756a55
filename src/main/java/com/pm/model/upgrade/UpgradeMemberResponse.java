/*
 * Outcome of an upgrade purchase: whether the member was upgraded, a decline message and the
 * receipt's OrderDetails.
 */
package com.pm.model.upgrade;

import com.pm.model.core.Response;

public class UpgradeMemberResponse extends Response {
    /**
     * False when the JSON omits it.
     */
    private boolean Upgraded;
    private String DeclineMessage;
    private OrderDetails ReceiptDetails;

    public boolean getUpgraded() {
        return Upgraded;
    }

    public String getDeclineMessage() {
        return DeclineMessage;
    }

    public OrderDetails getReceiptDetails() {
        return ReceiptDetails;
    }
}
