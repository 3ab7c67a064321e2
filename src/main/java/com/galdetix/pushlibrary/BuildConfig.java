package com.galdetix.pushlibrary;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.galdetix.pushlibrary";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 40600;
  public static final String VERSION_NAME = "4.6";
}
