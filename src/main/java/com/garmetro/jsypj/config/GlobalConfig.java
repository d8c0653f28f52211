/*
 * Holds process-wide static settings: config beans that stay null until other code assigns them,
 * and the names of the relative subdirectories used for stored images, files, cache, database,
 * data, pictures and audio.
 */
package com.garmetro.jsypj.config;

import com.garmetro.jsypj.http.bean.AppConfigBean;
import com.garmetro.jsypj.http.bean.AppControlBeanNew;

public class GlobalConfig {
    public static AppConfigBean appConfig;
    public static AppControlBeanNew controlConfig;
    public static AppControlBeanNew newControlConfig;

    public static String imagesDir = "images";
    public static String filesDir = "files";
    public static String cacheDir = "cache";
    public static String dbDir = "db";
    public static String dataDir = "data";
    public static String pictureDir = "picture";
    public static String audioDir = "audio";
}
