/*
 * Adds the shared IsError flag to PublicItem. The flag is false unless it is filled in, and it has
 * no setter.
 */
package com.pm.model.core;

/** Base of the server's response bodies; IsError is set when the server could not do the call. */
public class Response extends PublicItem {
    private boolean IsError;

    public Response() {
        super ();
    }

    public boolean getIsError() {
        return IsError;
    }
}
