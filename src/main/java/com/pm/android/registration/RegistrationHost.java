/*
 * Calls a registration screen makes on its host: string answers keyed by RegistrationResponseType,
 * action flags, step advance and an incomplete-answer error.
 */
package com.pm.android.registration;

import java.util.List;

public interface RegistrationHost {
    String getResponse(RegistrationResponseType type);

    void setResponse(RegistrationResponseType type, String response);

    void setActionFlags(List<RegistrationActionFlags> actionFlags);

    void advanceStep();

    void showIncompleteError();
}
