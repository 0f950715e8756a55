/*
 * Groups that counts can belong to; CountsCollection sums new and total counts per group.
 */
package com.pm.model.counts;

public enum CountGroupType {
    Inbox
}
