/*
 * Static helpers read and write single values in one private SharedPreferences file, opening it
 * afresh through prefs on every call. Every write is its own edit committed with apply. The new
 * value is visible to later reads at once, while the disk write happens in the background.
 */
package com.garmetro.mylibrary.file;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's key/value store (the "ybjk_APP" preferences file, which UrlRouter also reads directly). */
public class SharedUtil {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("ybjk_APP", Context.MODE_PRIVATE);
    }

    /**
     * A missing key reads as the empty string, not null.
     */
    public static String getString(Context context, String key) {
        return getString(context, key, "");
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    /**
     * Two puts in a row are separate edits, and nothing groups them into one atomic change.
     */
    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static void remove(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }
}
