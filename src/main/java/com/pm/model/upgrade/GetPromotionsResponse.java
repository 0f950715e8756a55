/*
 * Carries at most one Promotion and a flag, read through showNotification(), that is false when
 * the JSON omits it.
 */
package com.pm.model.upgrade;

import com.pm.model.core.Response;

public class GetPromotionsResponse extends Response {
    private Promotion Promotion;
    private boolean ShowNotification;

    public Promotion getPromotion() {
        return Promotion;
    }

    public boolean showNotification() {
        return ShowNotification;
    }
}
