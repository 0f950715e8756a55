/*
 * Reply to a favorite change, carrying the resulting FavoriteStatus, which is null unless it is
 * set.
 */
package com.pm.model.interaction;

import com.pm.model.core.Response;

public class ManageFavoriteResponse extends Response {
    private FavoriteStatus FavoriteStatus;

    public FavoriteStatus getFavoriteStatus() {
        return FavoriteStatus;
    }
}
