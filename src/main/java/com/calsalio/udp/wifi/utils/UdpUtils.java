package com.calsalio.udp.wifi.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class UdpUtils {

    /** The time of day to the millisecond, to tell log lines and threads apart. */
    public static String getStamp() {
        return new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(new Date());
    }
}
