/*
 * Pairs a parameter name with its value as two private strings.
 */
package com.calsalio.rainbow.mode;

/**
 * One of the app's sleep parameters (/v1/app/csleep/summary/getSleepParamList): its name and value.
 */
public class SleepParamModel {
    private String paramName;
    private String paramValue;
}
