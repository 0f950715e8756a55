/*
 * Favorite state returned in a ManageFavoriteResponse: None, Favorite or Mutual, with no explicit
 * numbers.
 */
package com.pm.model.interaction;

public enum FavoriteStatus {
    None,
    Favorite,
    Mutual
}
