/*
 * Holds one static host string that the setters replace and getHost reads; it starts as the
 * release host. The system property is read on every call, so setting or clearing it takes effect
 * at once without touching the stored value.
 */
package com.calsalio.basic.constact;

import android.text.TextUtils;

/**
 * The cloud host every request goes to. AppDelegate sets it from the saved environment choice;
 * the system property {@code calsalio.host} (e.g. http://127.0.0.1:8080), when set, wins over
 * any of them so that runs and tests reach the local stand-in server.
 */
public class AppGlobalHost {
    public static final String HOST_PROPERTY = "calsalio.host";

    public static final String TEST_HOST = "https://test.calsalio.example";
    public static final String PRE_HOST = "https://pre.calsalio.example";
    public static final String RELEASE_HOST = "https://api.calsalio.example";

    private static String host = RELEASE_HOST;

    /**
     * The scheme and host the requests use, without a trailing slash.
     */
    public static String getHost() {
        String override = System.getProperty(HOST_PROPERTY);
        if (!TextUtils.isEmpty(override)) {
            return override;
        }
        return host;
    }

    /**
     * A host given without a scheme gets https://.
     */
    public static void setHostHttps(String value) {
        host = withScheme(value, "https://");
    }

    /**
     * A host given without a scheme gets http://.
     */
    public static void setHostHttp(String value) {
        host = withScheme(value, "http://");
    }

    private static String withScheme(String value, String scheme) {
        if (value.endsWith("/")) {
            value = value.substring(0, value.length() - 1);
        }
        return value.contains("://") ? value : scheme + value;
    }
}
