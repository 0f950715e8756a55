/*
 * Declares an empty interface in the profile package, with no members.
 */
package com.pm.android.profile;

public interface ProfileMarker {
}
