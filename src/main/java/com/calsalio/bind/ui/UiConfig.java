/*
 * Constant build settings for this module: a release build with debug mode off, an empty channel,
 * and version code 2 named "2.0".
 */
package com.calsalio.bind.ui;

public final class UiConfig {
  public static final boolean DEBUG_MODE = false;
  public static final String PACKAGE_NAME = "com.calsalio.bind.ui";
  public static final String BUILD_TYPE = "release";

  public static final String CHANNEL = "";
  public static final int VERSION_CODE = 2;
  public static final String VERSION_NAME = "2.0";
}
