/*
 * Has only a getter; because testFlag is an int, an unset flag reads 0, which is not the 1 meaning
 * a report exists.
 */
package com.calsalio.selftest.model;

/**
 * Whether the user already has a self-test report (/v1/app/csleep/question/getTotal): testFlag 1
 * means yes.
 */
public class TestFlagModel {
    private int testFlag;

    public int getTestFlag() {
        return testFlag;
    }
}
