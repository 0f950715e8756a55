/*
 * Plain data holder for one count entry: a group type, a count type, and new and total figures,
 * each read and written through final accessors with no logic between them.
 */
package com.pm.model.counts;

public class Count {
    private CountGroupType CountGroupType;
    private CountType CountType;
    /**
     * Integer rather than int, so both figures stay null until set; unboxing an unset one into int
     * throws NullPointerException.
     */
    private Integer NewCount;
    private Integer TotalCount;

    public final CountGroupType getCountGroupType() {
        return this.CountGroupType;
    }

    public final void setCountGroupType(CountGroupType countGroupType) {
        this.CountGroupType = countGroupType;
    }

    public final CountType getCountType() {
        return this.CountType;
    }

    public final void setCountType(CountType countType) {
        this.CountType = countType;
    }

    public final Integer getNewCount() {
        return this.NewCount;
    }

    public final void setNewCount(Integer num) {
        this.NewCount = num;
    }

    public final Integer getTotalCount() {
        return this.TotalCount;
    }

    public final void setTotalCount(Integer num) {
        this.TotalCount = num;
    }
}
