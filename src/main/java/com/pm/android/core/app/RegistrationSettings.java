/*
 * Registration options fixed at construction; shouldResume combines the resume switch with a saved
 * state the caller passes in.
 */
package com.pm.android.core.app;

import android.text.TextUtils;

/**
 * How registration behaves: whether a saved registration state resumes at start, and the
 * disclaimer shown on the photo step.
 */
public class RegistrationSettings {

    private final boolean resumeSavedState;
    private final String photoDisclaimer;

    public RegistrationSettings(boolean resumeSavedState, String photoDisclaimer) {
        this.resumeSavedState = resumeSavedState;
        this.photoDisclaimer = photoDisclaimer;
    }

    /**
     * True only when resuming is on and the saved state is neither null nor empty; with resuming
     * on, "" gives false.
     */
    public boolean shouldResume(String savedState) {
        return resumeSavedState && !TextUtils.isEmpty(savedState);
    }

    public String getPhotoDisclaimer() {
        return photoDisclaimer;
    }
}
