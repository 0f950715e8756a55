/*
 * Callback contract that hands a listener the new GUID string when notified.
 */
package com.pm.android.search;

public interface GuidListener {

    void onGuidChanged(String newGuid);

}
