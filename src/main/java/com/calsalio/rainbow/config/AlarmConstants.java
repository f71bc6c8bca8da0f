/*
 * Constants for alarm screen navigation. Only one launch-source flag is defined so far.
 */
package com.calsalio.rainbow.config;

public class AlarmConstants {

    //---------------------------------跳转闹钟界面标识----------------------------------------//

    /**
     * 从mainactivity跳转到设置闹钟界面
     */
    public static final String ALARM_FROM_MAIN = "alarm_from_main";

}
