/*
 * Holds one mutable static string that any caller can read or overwrite.
 */
package com.calsalio.bind.ui.api;

public class ApiConstants {
    public static String sharedValue;
}
