/*
 * Per-row view references for TemplateItemAdapter, stored as the row's tag and reused when rows
 * are recycled.
 */
package com.vellefen.sugarpuzzle.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

class ViewHolder {
    ImageView thumbnail;
    ImageView downloadBtn;
    ProgressBar downloadStatus;
    ImageView selectedCover;
    View downloadLayout;
}
