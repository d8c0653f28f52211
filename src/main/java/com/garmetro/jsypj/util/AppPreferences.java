/*
 * Lazily opens one private preferences file, keeps it in a static field, and reads and writes int
 * values through it; saveInt commits synchronously before returning, so a loadInt right after sees
 * the new value.
 */
package com.garmetro.jsypj.util;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {
    private static SharedPreferences preferences;

    public static SharedPreferences getPreferences(Context context) {
        if (preferences == null) {
            // Only the first caller's context is used; later calls reuse this instance whatever
            // context they pass.
            preferences = context.getSharedPreferences("jsypj_APP"
                    , Context.MODE_PRIVATE);
        }
        return preferences;
    }

    public static void saveInt(Context mContext, String key,
                               int value) {
        SharedPreferences preferences = getPreferences(mContext);
        SharedPreferences.Editor mEditor = preferences.edit();
        mEditor.putInt(key, value);
        mEditor.commit();
    }

    public static int loadInt(Context mContext, String key,
                              int defValue) {
        SharedPreferences preferences = getPreferences(mContext);
        return preferences.getInt(key, defValue);
    }
}
