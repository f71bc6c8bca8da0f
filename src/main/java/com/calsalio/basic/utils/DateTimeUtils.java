/*
 * Asks the host for its time with a HEAD request, so only headers travel, and gives connect and
 * read five seconds each before falling back.
 */
package com.calsalio.basic.utils;

import com.calsalio.basic.constact.AppGlobalHost;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Time helpers.
 */
public class DateTimeUtils {

    /**
     * The server's time in milliseconds, read from the Date header of a HEAD request to the app
     * host; the device's clock when the host can't be reached.
     */
    public static Long getNetTime() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(AppGlobalHost.getHost()).openConnection();
            connection.setRequestMethod("HEAD");
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.connect();
            // getDate returns 0 when the Date header is missing, which drops through to the device
            // clock.
            long date = connection.getDate();
            if (date > 0) {
                return date;
            }
        } catch (Exception e) {
            // fall back to the device clock
        } finally {
            if (connection != null) {
                // Disconnected in finally so the connection is released on the success path and
                // the failure path alike.
                connection.disconnect();
            }
        }
        return System.currentTimeMillis();
    }
}
