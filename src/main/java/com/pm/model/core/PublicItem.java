/*
 * Empty base type with only a public no-argument constructor; subclasses add all the fields.
 */
package com.pm.model.core;

/**
 * Base of every item the data layer hands out: the type a DataRequest fetches and ApiResponse
 * carries.
 */
public class PublicItem {

    public PublicItem() {
    }
}
