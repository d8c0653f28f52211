/*
 * Reads the bundled raw "system" properties resource and copies its values into AppVariables
 * static fields: database names, storage paths, created folders, and the package name and version.
 * External storage paths are used only when WRITE_EXTERNAL_STORAGE is already granted; otherwise
 * all four paths point at the app cache directory. It should run before code that reads these
 * fields, such as PermissionUtils building its settings intent from PACKAGE_NAME.
 */
package com.garmetro.jsypj.util;

import android.Manifest;
import android.content.Context;
import android.os.Environment;

import com.garmetro.jsypj.R;
import com.garmetro.jsypj.constant.AppVariables;
import com.garmetro.mylibrary.file.FileHelper;
import com.garmetro.mylibrary.log.RLog;
import com.garmetro.mylibrary.utils.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class SystemPropertiesLoader {

    /**
     * 系统参数的设置
     *
     * @param context 上下文
     */
    public static void loadSystemProperties(Context context) {
        RLog.d("initSystemProperties");
        InputStream confInput = context.getResources().openRawResource(
                R.raw.system);
        Properties properties = new Properties();
        try {
            // An IOException here skips applyProperties entirely, leaving every AppVariables field
            // as it was; the stream is closed either way.
            properties.load(confInput);
            applyProperties(context, properties);
        } catch (IOException e) {
            RLog.e(e.getMessage());
        } finally {
            Utils.closeStream(confInput);
        }
    }

    /**
     * 应用配置文件里的变量
     *
     * @param properties 配置对象
     */
    private static void applyProperties(Context context, Properties properties) {
        // Debug mode is forced off regardless of the file's contents.
        AppVariables.IS_DEBUG = false;
        // A key absent from the file leaves the field null.
        AppVariables.DATABASE_NAME_BASE = properties.getProperty("dbname1");
        AppVariables.DATABASE_NAME_USER = properties.getProperty("dbname2");
        try {
            if (PermissionUtils.hasPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // Property values are appended straight after the storage root with no separator,
                // so they need their own leading slash.
                AppVariables.FILE_PATH = Environment.getExternalStorageDirectory()
                        + properties.getProperty("filepath");

                AppVariables.LOG_PATH = Environment.getExternalStorageDirectory()
                        + properties.getProperty("logpath");

                AppVariables.CACHE_PATH = Environment.getExternalStorageDirectory()
                        + properties.getProperty("cachepath");
                AppVariables.IMAGE_PATH = Environment.getExternalStorageDirectory()
                        + properties.getProperty("imagepath");
            } else {
                // All four paths share the same cache directory, with a trailing slash added.
                AppVariables.FILE_PATH = context.getCacheDir() + "/";
                AppVariables.LOG_PATH = context.getCacheDir() + "/";
                AppVariables.CACHE_PATH = context.getCacheDir() + "/";
                AppVariables.IMAGE_PATH = context.getCacheDir() + "/";
            }
        } catch (Exception e) {
            AppVariables.FILE_PATH = context.getCacheDir() + "/";
            AppVariables.LOG_PATH = context.getCacheDir() + "/";
            AppVariables.CACHE_PATH = context.getCacheDir() + "/";
            AppVariables.IMAGE_PATH = context.getCacheDir() + "/";
            RLog.e(e.getMessage());
        }
        try {
            // One failing createFolder skips the ones after it in this block, but the package and
            // version fields below are still set.
            FileHelper.createFolder(AppVariables.FILE_PATH);
            FileHelper.createFolder(AppVariables.LOG_PATH);
            FileHelper.createFolder(AppVariables.CACHE_PATH);
        } catch (Exception e) {
            RLog.e(e);
        }
        AppVariables.PACKAGE_NAME = context.getPackageName();
        AppVariables.APP_VERSION_CODE = String.valueOf(Utils.getVersionCode(context));
        AppVariables.APP_VERSION_NAME = Utils.getVersionName(context);
    }
}
