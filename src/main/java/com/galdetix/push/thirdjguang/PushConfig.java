/*
 * Build constants for the JPush module: release build, debug off, package name and version 4.6
 * (code 40600).
 */
package com.galdetix.push.thirdjguang;

public final class PushConfig {
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String PACKAGE_NAME = "com.galdetix.push.thirdjguang";
    public static final int VERSION_CODE = 40600;
    public static final String VERSION_NAME = "4.6";
}
