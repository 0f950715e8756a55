/*
 * Delegates to the single ProfileCache instance; nothing is cleared until clear is called.
 */
package com.pm.android.core.events;

import com.pm.android.memberdata.ProfileCache;

/**
 * Clears the cached own profile once a new member has logged in.
 */
public class ProfileCacheEvent {

    public void clear() {
        ProfileCache.getInstance().clear();
    }
}
