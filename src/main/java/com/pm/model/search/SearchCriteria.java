/*
 * A name and value string pair set only in the constructor, since the class offers no setters.
 */
package com.pm.model.search;

public class SearchCriteria {
    private String Name;
    private String Value;

    public SearchCriteria(String name, String value) {
        Name = name;
        Value = value;
    }

    public String getName() {
        return Name;
    }

    public String getValue() {
        return Value;
    }
}
