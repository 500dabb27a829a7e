package com.ixnotia.vphoneplugin;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ixnotia.vphoneplugin";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "normal";
  public static final int VERSION_CODE = 11;
  public static final String VERSION_NAME = "1.0";
  public static final int ENV_TYPE = 1;
  public static final String APP_CHANNEL = "NORMAL";
  public static final String APP_NAME = "TOPKEEPER";
}
