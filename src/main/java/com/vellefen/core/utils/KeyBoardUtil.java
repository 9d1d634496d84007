/*
 * Hides the soft keyboard of the window with the given token; HIDE_NOT_ALWAYS leaves it shown if
 * it was opened with SHOW_FORCED.
 */
package com.vellefen.core.utils;

import android.content.Context;
import android.os.IBinder;
import android.view.inputmethod.InputMethodManager;

public class KeyBoardUtil {

    public static void hideSoftKeyboardNotAlways(Context context, IBinder windowToken) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
