/*
 * Holds one day string with only a getter, so Java code can read the value but not change it.
 */
package com.calsalio.mattressdevs.model;

import java.io.Serializable;

/** A day ("yyyy-MM-dd") of a month for which the server holds sleep data of the device. */
public class MattressHaveDataModel implements Serializable {
    private String dataTime;

    public String getDataTime() {
        return dataTime;
    }
}
