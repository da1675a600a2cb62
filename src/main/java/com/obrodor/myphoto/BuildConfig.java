package com.obrodor.myphoto;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.obrodor.myphoto.pro";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "paid";
  public static final int VERSION_CODE = 7;
  public static final String VERSION_NAME = "7.210423";
  public static final boolean IS_PAID = true;
}
