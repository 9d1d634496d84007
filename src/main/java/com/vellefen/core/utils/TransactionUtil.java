/*
 * Overrides an activity's pending transition with the platform fade-in and fade-out pair; the enum
 * selects the pair and has only one value.
 */
package com.vellefen.core.utils;

import android.app.Activity;

/**
 * The window animations played when an activity finishes.
 */
public class TransactionUtil {

    public enum Transaction {
        GROW_FADE
    }

    public static void doAnimationWith(Activity activity, Transaction transaction) {
        switch (transaction) {
            case GROW_FADE:
                activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
        }
    }
}
