/*
 * Static typed getters and setters over the default SharedPreferences of the application context,
 * which is looked up again on every call. Each setter uses commit, so it writes synchronously and
 * blocks the calling thread until the store finishes.
 */
package com.vellefen.sugarpuzzle.manager;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.vellefen.sugarpuzzle.WApplication;

/**
 * The app's settings, kept in the default SharedPreferences.
 */
public class WLPreferences {

    private static SharedPreferences preferences() {
        // Relies on WApplication.getContext returning a context by the time any accessor runs.
        return PreferenceManager.getDefaultSharedPreferences(WApplication.getContext());
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return preferences().getBoolean(key, defValue);
    }

    public static void setBoolean(String key, boolean value) {
        preferences().edit().putBoolean(key, value).commit();
    }

    public static long getLong(String key, long defValue) {
        return preferences().getLong(key, defValue);
    }

    public static void setLong(String key, long value) {
        preferences().edit().putLong(key, value).commit();
    }

    public static void setInt(String key, int value) {
        preferences().edit().putInt(key, value).commit();
    }
}
