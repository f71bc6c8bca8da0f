/*
 * Constants for this library's package, build type, empty flavor, and version code 2 with name
 * "2.0".
 */
package com.calsalio.version.lib;

public final class  VersionConfig {
  public static final String packageName = "com.calsalio.version.lib";
  public static final String buildType = "release";
  public static final String flavor = "";
  public static final int versionCode = 2;
  public static final boolean isDebug = false;
  public static final String versionName = "2.0";
}
