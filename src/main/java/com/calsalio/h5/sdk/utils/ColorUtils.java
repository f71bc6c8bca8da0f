/*
 * Checks only the form: "#FFF" with 3 digits, "#1234567" and null are refused, and hex digits of
 * either case pass.
 */
package com.calsalio.h5.sdk.utils;

/**
 * Colours as pages send them: "0" (the app's own) or #RGB hex of 6 or 8 digits.
 */
public class ColorUtils {
    public static boolean isValidColor(String color) {
        return color != null && (color.equals("0") || color.matches("#([0-9a-fA-F]{6}|[0-9a-fA-F]{8})"));
    }
}
