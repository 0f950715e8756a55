/*
 * DataBinderMapper.convertBrIdToString maps each of these ids back to its field name. _all, id 0,
 * stands for every property at once.
 */
package com.peoplemedia.singleparentmeet;

/**
 * Ids of the binding variables and observed properties that the bindings in com.pm.databinding
 * use (variable 1 is the screen's listener, 4 its model; 2 and 5 are SearchPresenter properties).
 */
public class BR {
    public static final int _all = 0;
    public static final int listener = 1;
    public static final int sortTypeValue = 2;
    public static final int item = 4;
    public static final int viewType = 5;
}
