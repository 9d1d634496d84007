package com.vellefen.sugarpuzzle;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.vellefen.sugarpuzzle";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "91com";
  public static final int VERSION_CODE = 102;
  public static final String VERSION_NAME = "";
}
