package com.melnoto.sdk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.melnoto.sdk";
  public static final String BUILD_TYPE = "release";
  public static final String SHORT_VERSION_NAME = "1.0.4";
  public static final String VERSION_NAME = "v1.0.4";
}
