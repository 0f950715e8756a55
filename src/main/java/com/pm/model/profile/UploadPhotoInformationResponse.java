/*
 * Carries one string, UploadUrl, from the server's answer; it is null when absent.
 */
package com.pm.model.profile;

import com.pm.model.core.Response;

public class UploadPhotoInformationResponse extends Response {
    private String UploadUrl;

    public String getUploadUrl() {
        return UploadUrl;
    }
}
