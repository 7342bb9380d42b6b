package com.sylelio.testspeed.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.sylelio.testspeed.App;

/**
 * The app's key/value store: one SharedPreferences file, reached through the Application.
 */
public class SPUtil {
    private static final String FILE_NAME = "testspeed";

    /**
     * Fetched on every call; all values share the one file named by FILE_NAME.
     */
    private static SharedPreferences sp() {
        return App.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void putString(String key, String value) {
        // apply() writes to disk in the background; a read right after already sees the new value.
        sp().edit().putString(key, value).apply();
    }

    public static String getString(String key) {
        // A missing key reads as the empty string, not null.
        return getString(key, "");
    }

    public static String getString(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public static void putLong(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }

    public static long getLong(String key, long defValue) {
        return sp().getLong(key, defValue);
    }
}
