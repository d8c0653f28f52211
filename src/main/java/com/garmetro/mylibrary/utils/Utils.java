/*
 * Static helpers that fall back instead of failing: closeStream ignores null and swallows any
 * exception from close, the version getters return 0 or an empty string when
 * AppToolUtils.getPackageInfo gives null, and integer2Int maps null to 0.
 */
package com.garmetro.mylibrary.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.io.Closeable;

public class Utils {

    public static void closeStream(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (Exception ignored) {
            }
        }
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = AppToolUtils.getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = AppToolUtils.getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    public static int integer2Int(Integer value) {
        return value == null ? 0 : value;
    }
}
