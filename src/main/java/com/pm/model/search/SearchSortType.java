/*
 * Sort orders, each with the integer code exchanged with the server and the label shown for it;
 * forValue reads a code back into a constant.
 */
package com.pm.model.search;

/** Sort orders of the search results, in the order the sort picker lists them. */
public enum SearchSortType {
    Default(0, "My Default"),
    Distance(1, "Distance"),
    Activity(2, "Activity"),
    NewMembers(3, "New Members"),
    Online(4, "Members Online");

    private final int value;
    private final String displayName;

    SearchSortType(int value, String displayName) {
        this.value = value;
        this.displayName = displayName;
    }

    public int getValue() {
        return value;
    }

    public String getDisplayName() {
        return displayName;
    }

    /** The sort type with the given value, or Default when none has it. */
    public static SearchSortType forValue(int value) {
        // Unknown codes fall back to Default rather than null: forValue(3) yields NewMembers and
        // forValue(9) yields Default, so callers always get a constant.
        for (SearchSortType item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return Default;
    }
}
