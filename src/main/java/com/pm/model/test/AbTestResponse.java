/*
 * Lists the active cohorts; the pricing test builds one with Gson to feed AbTestManager.
 */
package com.pm.model.test;

import com.pm.model.core.Response;

import java.util.List;

public class AbTestResponse extends Response {
    private List<AbTest> ActiveCohorts;

    public List<AbTest> getActiveCohorts() {
        return ActiveCohorts;
    }
}
