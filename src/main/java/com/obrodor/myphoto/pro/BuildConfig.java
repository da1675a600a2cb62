package com.obrodor.myphoto.pro;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.obrodor.myphoto.pro";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "19.250528";
  public static final int VERSION_CODE = 19;
}
