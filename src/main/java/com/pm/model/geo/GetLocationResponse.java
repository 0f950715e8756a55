/*
 * Server reply holding one Location, which is null unless it is set.
 */
package com.pm.model.geo;

import com.pm.model.core.Location;
import com.pm.model.core.Response;

public class GetLocationResponse extends Response {
    private Location Location;

    public Location getLocation() {
        return Location;
    }
}
