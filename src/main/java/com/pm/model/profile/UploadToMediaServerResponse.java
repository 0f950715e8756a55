/*
 * Carries the MediaId string from a media upload answer, and the setter lets client code fill or
 * replace it.
 */
package com.pm.model.profile;

import com.pm.model.core.Response;

public class UploadToMediaServerResponse extends Response {
    private String MediaId;

    public String getMediaId() {
        return MediaId;
    }

    public void setMediaId(String mediaId) {
        this.MediaId = mediaId;
    }
}
