package com.quanetia.community;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.quanetia.community";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 43989;
  public static final String VERSION_NAME = "5.2.163";
}
