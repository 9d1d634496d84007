/*
 * Writes debug and error messages to logcat under a single fixed tag.
 */
package com.vellefen.core.utils;

import android.util.Log;

import java.util.Arrays;

public class LogUtil {

    public static final String TAG = "SugarPuzzle";

    public static void d(String message) {
        // String.valueOf turns a null message into the text "null", because Log refuses a null
        // message.
        Log.d(TAG, String.valueOf(message));
    }

    public static void e(Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable.getMessage()), throwable);
    }

    public static void array(Object... values) {
        Log.d(TAG, Arrays.toString(values));
    }
}
