package com.ralvivan;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String PACKAGE = "com.ralvivan.speedtestsdk";
  public static final String BUILD_TYPE = "release";
}
