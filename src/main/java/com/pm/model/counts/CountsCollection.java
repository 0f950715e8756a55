/*
 * Holds a list of Count values together with the time they were fetched, and answers lookups over
 * that list: one count by type, or the new or total counts summed over a group. A null list
 * behaves as empty, so lookups return null and sums return 0.
 */
package com.pm.model.counts;

import java.util.List;

/** The member's counts as last fetched, with the time (epoch milliseconds) they were fetched. */
public class CountsCollection {
    private final List<Count> counts;
    private final long timestamp;

    public CountsCollection(List<Count> counts, long timestamp) {
        this.counts = counts;
        this.timestamp = timestamp;
    }

    /** The count of the given type, or null when there is none. */
    public Count GetCount(CountType type) {
        if (counts != null) {
            for (Count count : counts) {
                // When the list holds duplicates, the first count of the type wins.
                if (count.getCountType() == type) {
                    return count;
                }
            }
        }
        return null;
    }

    /** Sum of the new counts in the group; unset counts add nothing. */
    public int GetGroupNewCount(CountGroupType group) {
        int sum = 0;
        if (counts != null) {
            for (Count count : counts) {
                if (count.getCountGroupType() == group && count.getNewCount() != null) {
                    // New counts of 3, null and 2 in the Inbox group sum to 5.
                    sum += count.getNewCount();
                }
            }
        }
        return sum;
    }

    /** Sum of the total counts in the group; unset counts add nothing. */
    public int GetGroupTotalCount(CountGroupType group) {
        int sum = 0;
        if (counts != null) {
            for (Count count : counts) {
                if (count.getCountGroupType() == group && count.getTotalCount() != null) {
                    // Counts from other groups are skipped, so a group with no counts gives 0.
                    sum += count.getTotalCount();
                }
            }
        }
        return sum;
    }
}
