/*
 * One test's name paired with an integer cohort type.
 */
package com.pm.model.test;

public class AbTest {
    private String TestName;
    private int CohortType;

    public String getTestName() {
        return TestName;
    }

    public int getCohortType() {
        return CohortType;
    }
}
