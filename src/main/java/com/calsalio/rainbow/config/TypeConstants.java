/*
 * Two type id constants stored as strings, ready for string-typed id parameters.
 */
package com.calsalio.rainbow.config;

public class TypeConstants {

    public static final String TYPE_ID_ONE = "6";
    public static final String TYPE_ID_TWO = "33";
}
