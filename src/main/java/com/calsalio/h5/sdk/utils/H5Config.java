/*
 * Global static flags, volatile so that a change on one thread, for example by
 * H5SdkConfig.setDebugEnabled, is seen by others without locking.
 */
package com.calsalio.h5.sdk.utils;

/**
 * The H5 SDK's switches: debugEnabled (the plug service asks for the user first),
 * pathWithUserId (plug folders carry the user id).
 */
public class H5Config {
    public static volatile boolean debugEnabled = false;
    public static volatile boolean pathWithUserId = false;
}
