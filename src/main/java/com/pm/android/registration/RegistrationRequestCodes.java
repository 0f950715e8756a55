/*
 * Pairs each photo source started for a result with its int request code, and maps a returned code
 * back to its constant.
 */
package com.pm.android.registration;

/**
 * Request codes of the photo pickers started for a result.
 */
public enum RegistrationRequestCodes {
    PhotoUploadFromCamera(1001),
    PhotoUploadFromGallery(1002),
    PhotoUploadFromFacebook(1003);

    private final int requestCode;

    RegistrationRequestCodes(int requestCode) {
        this.requestCode = requestCode;
    }

    public int getCode() {
        return requestCode;
    }

    /**
     * Null when no value has this code.
     */
    public static RegistrationRequestCodes fromRequestCode(int requestCode) {
        // Scans the values in order; the codes are distinct, so 1002 yields PhotoUploadFromGallery
        // and an unknown code such as 42 falls through to null.
        for (RegistrationRequestCodes code : values()) {
            if (code.requestCode == requestCode) {
                return code;
            }
        }
        return null;
    }
}
