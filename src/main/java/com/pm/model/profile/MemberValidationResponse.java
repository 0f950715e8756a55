/*
 * Result of a validation call: a valid flag, a message and a list of suggestions, all read through
 * getters only.
 */
package com.pm.model.profile;

import com.pm.model.core.Response;

import java.util.List;

public class MemberValidationResponse extends Response {
    /**
     * False when the JSON omits it, since it is a primitive.
     */
    private boolean IsValid;
    private String Message;
    private List<String> Suggestions;

    public boolean getIsValid() {
        return IsValid;
    }

    public String getMessage() {
        return Message;
    }

    public List<String> getSuggestions() {
        return Suggestions;
    }
}
