/*
 * Declares no fields beyond the inherited Response.
 */
package com.pm.model.upgrade;

import com.pm.model.core.Response;

public class ValidateBillingResponse extends Response {
}
