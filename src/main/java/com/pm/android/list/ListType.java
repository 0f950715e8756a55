/*
 * Two layouts for search results: rows, or a card grid.
 */
package com.pm.android.list;

/**
 * How search results are shown: one profile a row, or cards in a grid.
 */
public enum ListType {
    LIST,
    GRID
}
