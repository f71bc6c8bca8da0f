/*
 * Read-only holder of the day as text. No setter is defined.
 */
package com.calsalio.rainbow.mode;

/**
 * A day of a month that has sleep data (/v4/app/sleep/hotel/customization/summary/getMonthDateList).
 */
public class BuckleHaveDataModel {
    private String dataTime;

    public String getDataTime() {
        return dataTime;
    }
}
