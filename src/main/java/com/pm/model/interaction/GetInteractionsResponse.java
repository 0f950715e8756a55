/*
 * Reply holding a list of Interaction records; the list is null unless it is filled in.
 */
package com.pm.model.interaction;

import com.pm.model.core.Response;

import java.util.List;

public class GetInteractionsResponse extends Response {
    private List<Interaction> Interactions;

    public List<Interaction> getInteractions() {
        return Interactions;
    }
}
