package com.belmetec.android;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.belmetec.android";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "AppChina";
  public static final int VERSION_CODE = 28;
  public static final String VERSION_NAME = "1.0.6";
}
