/*
 * String-only facade that forwards to the preferences helper in the file package, so values
 * written through either class can be read back through the other.
 */
package com.garmetro.mylibrary.utils;

import android.content.Context;

/** String access to the same store as com.garmetro.mylibrary.file.SharedUtil. */
public class SharedUtil {

    public static String getString(Context context, String key) {
        return com.garmetro.mylibrary.file.SharedUtil.getString(context, key);
    }

    public static void putString(Context context, String key, String value) {
        com.garmetro.mylibrary.file.SharedUtil.putString(context, key, value);
    }
}
