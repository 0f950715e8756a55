/*
 * Adds nothing to Response; callers read only the fields Response itself declares.
 */
package com.pm.model.profile;

import com.pm.model.core.Response;

public class EditPhotoResponse extends Response {
}
