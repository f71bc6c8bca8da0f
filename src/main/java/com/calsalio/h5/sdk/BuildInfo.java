/*
 * Compile-time constants naming the library package, build type, flavor and version. As static
 * final primitives and strings, they are inlined into any code that reads them.
 */
package com.calsalio.h5.sdk;

public final class BuildInfo {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.calsalio.h5.sdk";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 2;
  public static final String VERSION_NAME = "2.0";
  public static final String BUILD_TIME = "2019-07-30 19:33:53";
  public static final String SDK_COORDINATE = "com.github.examplevendor:h5sdk:1.1.2-SNAPSHOT";
}
