/*
 * Reply to a message delete. It adds nothing to Response, so only IsError carries information.
 */
package com.pm.model.interaction;

import com.pm.model.core.Response;

public class DeleteMessageResponse extends Response {
}
