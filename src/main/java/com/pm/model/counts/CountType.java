/*
 * Kinds of count that CountsCollection.GetCount looks up one at a time.
 */
package com.pm.model.counts;

public enum CountType {
    Views,
    Favorites,
    TodaysMatchesYeses,
    TodaysMatchesPendingAction
}
