/*
 * Plain constants; PhotoOptionsMenu pairs each with the label it shows.
 */
package com.pm.android.ui.helpers;

/**
 * What the member picked in the options menu of one of their photos.
 */
public enum PhotoOptionsSelectedAction {
    AddCaption,
    EditCaption,
    DeleteCaption,
    MakePrimary,
    DeletePhoto
}
