package com.quavetra.zwsdk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  @Deprecated
  public static final String APPLICATION_ID = "com.quavetra.zwsdk";
  public static final String LIBRARY_PACKAGE_NAME = "com.quavetra.zwsdk";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 110109;
  public static final String VERSION_NAME = "11.01.09";
}
