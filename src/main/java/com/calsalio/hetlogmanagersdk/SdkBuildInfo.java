package com.calsalio.hetlogmanagersdk;

/**
 * Fixed build constants for this SDK module: a release build with debug off, no flavor, and
 * version 2.0 (code 2).
 */
public final class SdkBuildInfo {

     public static final  boolean DEBUG = false;
 
     public static final String APPLICATION_ID = "com.calsalio.hetlogmanagersdk";
   
     public static final String BUILD_TYPE = "release";
   
     public static final String FLAVOR = "";
   
     public static final int VERSION_CODE = 2;
 
     public static final String VERSION_NAME = "2.0";
}
