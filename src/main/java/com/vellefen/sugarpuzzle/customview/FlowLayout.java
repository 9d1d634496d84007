package com.vellefen.sugarpuzzle.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.vellefen.sugarpuzzle.R;

import java.util.ArrayList;

/**
 * One row of template thumbnails (inside a HorizontalScrollView). A tap on a child is reported
 * with its index; resetView highlights one child.
 */
public class FlowLayout extends LinearLayout {

    private AdapterView.OnItemClickListener mOnItemClickListener;

    public FlowLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * Adds the views as children, in order, each reporting its index when tapped.
     */
    public void setViews(ArrayList<View> views) {
        for (int i = 0; i < views.size(); i++) {
            final int position = i;
            final View child = views.get(i);
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(null, child, position, position);
                    }
                }
            });
            addView(child);
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Gives child index the selection background and clears it on the others. Setting a
     * background can replace a view's padding, so each child's padding is put back.
     */
    public void resetView(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int left = child.getPaddingLeft();
            int top = child.getPaddingTop();
            int right = child.getPaddingRight();
            int bottom = child.getPaddingBottom();
            child.setBackgroundResource(i == index ? R.drawable.imageviewshape : 0);
            child.setPadding(left, top, right, bottom);
        }
    }
}
