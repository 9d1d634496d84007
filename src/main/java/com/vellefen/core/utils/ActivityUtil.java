/*
 * Looks up installed packages, their version codes and this app's manifest meta-data through the
 * PackageManager, and writes to the default SharedPreferences. Each lookup turns a
 * NameNotFoundException into a sentinel result (-1 or null) instead of throwing, so callers test
 * the result rather than catch.
 */
package com.vellefen.core.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

public class ActivityUtil {

    public static boolean isPackageInstalled(Context context, String packageName) {
        // Rests on getVersionCode's -1 sentinel, so a package that really reported versionCode -1
        // would count as not installed.
        return getVersionCode(context, packageName) != -1;
    }

    /**
     * The installed version of a package, or -1 when it is not installed.
     */
    public static int getVersionCode(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    public static SharedPreferences getDefaultSharedPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static void saveStringToSharedPreferences(Context context, String key, String value) {
        // commit() writes synchronously on the calling thread, and its boolean success result is
        // not used.
        getDefaultSharedPreferences(context).edit().putString(key, value).commit();
    }

    /**
     * A meta-data value of the application in the manifest, or null.
     */
    public static String getAppMetaData(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data at all, hence the guard;
            // Bundle.getString also gives null for a missing name or a non-string value.
            return info.metaData == null ? null : info.metaData.getString(name);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
