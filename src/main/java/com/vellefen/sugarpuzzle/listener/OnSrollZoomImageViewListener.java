/*
 * Callback for a long press on a view, with its motion event.
 */
package com.vellefen.sugarpuzzle.listener;

import android.view.MotionEvent;
import android.view.View;

public interface OnSrollZoomImageViewListener {

	void onLongClick(View v, MotionEvent event);
}
