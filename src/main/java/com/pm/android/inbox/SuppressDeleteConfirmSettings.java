/*
 * Stores whether the delete-message confirmation should be skipped, as one boolean under the key
 * "SuppressDeleteMessageConfirm" in the KeyValueStore fetched from ServiceLocator on each call.
 * suppressDeleteConfirm sets the flag, and isDeleteConfirmSuppressed reads it, giving false when
 * the key is absent. clear removes the key, so the answer returns to false.
 */
package com.pm.android.inbox;

import com.pm.android.base.BasePresenter;
import com.pm.android.core.services.KeyValueStore;
import com.pm.android.services.ServiceLocator;

public class SuppressDeleteConfirmSettings extends BasePresenter {

    private SuppressDeleteConfirmSettings() {
    }

    public static SuppressDeleteConfirmSettings getInstance() {
        return SuppressDeleteConfirmSettings.InstanceHolder.INSTANCE;
    }

    public void suppressDeleteConfirm() {
        KeyValueStore store = ServiceLocator.getInstance().get(KeyValueStore.class);
        store.put("SuppressDeleteMessageConfirm", true, 0L);
    }

    public boolean isDeleteConfirmSuppressed() {
        KeyValueStore store = ServiceLocator.getInstance().get(KeyValueStore.class);
        boolean result = store.get("SuppressDeleteMessageConfirm", Boolean.class, false);
        return result;
    }

    @Override
    public void clear(){
        KeyValueStore store = ServiceLocator.getInstance().get(KeyValueStore.class);
        store.remove("SuppressDeleteMessageConfirm");
    }

    public static class InstanceHolder {
        /**
         * Created when the holder class is first initialized, which happens by the first
         * getInstance call.
         */
        public static final SuppressDeleteConfirmSettings INSTANCE = new SuppressDeleteConfirmSettings();
    }
}
