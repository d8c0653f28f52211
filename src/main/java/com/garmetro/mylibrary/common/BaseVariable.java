/*
 * Mutable static settings shared across the process. Strings start empty and numbers at zero until
 * startup code assigns them, so reads made before that see these defaults.
 */
package com.garmetro.mylibrary.common;

public class BaseVariable {
    public static boolean IS_DEBUG = false;
    public static String PACKAGE_NAME = "";
    public static String APP_VERSION_CODE = "";
    public static String APP_VERSION_NAME = "";
    public static String FILE_PATH = "";
    public static String LOG_PATH = "";
    public static String CACHE_PATH = "";
    public static String IMAGE_PATH = "";
    public static String DATABASE_NAME_BASE = "";
    public static String DATABASE_NAME_USER = "";
    // screen size in pixels, set by ScreenUtils.initScreenProperties
    public static int WIDTH = 0;
    public static int HEIGHT = 0;
}
