/*
 * Keeps the search history as one string under "search_history" in the application's default
 * preferences, alongside generic string get and remove by key. The preferences object is cached on
 * first use, accessors are synchronized on the class, and writes use apply, so they are saved
 * asynchronously; reads return null when nothing is stored.
 */
package com.garmetro.jsypj.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.garmetro.jsypj.GarmetroApplication;

public class SearchHistoryUtils {

    private static SharedPreferences preferences;

    public static final SharedPreferences getPreferences() {
        if (preferences == null) {
            preferences = PreferenceManager
                    .getDefaultSharedPreferences(GarmetroApplication.getApplication().getApplicationContext());
        }
        return preferences;
    }

    public static final synchronized String getValue(String key) {
        return getPreferences().getString(key, null);
    }

    public static final synchronized void removeValue(String key) {
        getPreferences().edit().remove(key).apply();
    }

    public static final synchronized void saveSearchHistory(String history) {
        getPreferences().edit().putString("search_history", history).apply();
    }

    public static final synchronized String getSearchHistory() {
        return getPreferences().getString("search_history", null);
    }

    public static final synchronized void clearSearchHistory() {
        getPreferences().edit().remove("search_history").apply();
    }
}
