package com.pm.android.registration;

/**
 * Passed by a step when it finishes, to skip the step that would follow it.
 */
public enum RegistrationActionFlags {
    /** The member wrote an about text, so the one-click greeting is not offered. */
    SkipOneClickGreeting,
    /** No photo was chosen, so there is nothing to confirm. */
    SkipPhotoUpload,
    /** The member benefits were skipped, so no upgrade screen follows. */
    SkipUpgrade
}
