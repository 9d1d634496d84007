package com.vellefen.core.vender;

import android.app.ActionBar;
import android.app.Activity;

import java.lang.reflect.Method;

/**
 * Hides the SmartBar of Meizu devices; does nothing where the device has none.
 */
public class SmartBarUtils {

    public static void hide(Activity activity) {
        try {
            Method setTabsShowAtBottom = ActionBar.class.getMethod("setTabsShowAtBottom", boolean.class);
            ActionBar actionBar = activity.getActionBar();
            if (actionBar != null) {
                setTabsShowAtBottom.invoke(actionBar, true);
            }
        } catch (Exception e) {
            // no SmartBar on this device
        }
    }
}
