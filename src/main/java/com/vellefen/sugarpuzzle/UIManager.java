/*
 * Static helpers that give toasts, holo-light alert dialogs and white popups. Toasts use the
 * application context from WApplication, so they can be shown without an activity.
 */
package com.vellefen.sugarpuzzle;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Toast;

/**
 * Toasts, dialogs and popups in the app's one style.
 */
public class UIManager {

    public static void showToast(int resId) {
        // Resolves the string through the application context, then shows it as a short toast.
        showToast(WApplication.getContext().getString(resId));
    }

    public static void showToast(String text) {
        Toast.makeText(WApplication.getContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static AlertDialog.Builder styledAlertDialog(Context context) {
        return new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
    }

    /**
     * A focusable popup holding the given view, closed by a touch outside it.
     */
    public static PopupWindow newPopupWindow(View content, int width, PopupWindow.OnDismissListener listener) {
        // Focusable so the popup takes key and touch input while open; its height wraps the
        // content and only the width is set by the caller.
        PopupWindow popupWindow = new PopupWindow(content, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background drawable is set because on older platform versions a popup without one is
        // not dismissed by outside touches or the back key.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(listener);
        return popupWindow;
    }
}
