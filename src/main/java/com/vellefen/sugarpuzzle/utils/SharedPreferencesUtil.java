/*
 * Reads and writes ints in the caller's default SharedPreferences. Reads default to -1, so a
 * stored -1 looks the same as a missing key, and writes commit synchronously.
 */
package com.vellefen.sugarpuzzle.utils;

import android.content.Context;
import android.preference.PreferenceManager;

public class SharedPreferencesUtil {

    /**
     * A missing key reads -1.
     */
    public static int getInt(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, -1);
    }

    public static void putInt(Context context, String key, int value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).commit();
    }
}
