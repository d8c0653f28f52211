/*
 * Thin wrapper over android.util.Log under one tag. Debug output can be switched off through
 * LOG_DEBUG, while errors are always logged.
 */
package com.garmetro.mylibrary.log;

import android.util.Log;

public class RLog {
    private static final String TAG = "RLog";
    public static boolean LOG_DEBUG = true;

    public static void d(String msg) {
        if (LOG_DEBUG) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(Throwable e) {
        Log.e(TAG, String.valueOf(e), e);
    }
}
