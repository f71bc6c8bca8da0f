package com.calsalio.basic.constact;

/**
 * App-wide settings that AppDelegate fills at start.
 */
public class AppConstant {
    /**
     * Sent as the appId parameter of every request and mixed into the request sign.
     */
    public static String APPID = "10001";
    /**
     * Secret that HetParamsMerge signs requests with. It is never sent.
     */
    public static String APP_SECRET = "calsalio-app-secret";
    /**
     * 0: release host, 1: pre-production host, 2: test host.
     */
    public static int hostType = 0;
}
