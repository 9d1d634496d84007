/*
 * Shows a list of items as one horizontally scrolling row, using a single-row GridView inflated
 * inside this HorizontalScrollView. setAdapter(adapter, width) gives the grid one column per
 * adapter item and sizes the grid to fit every column plus spacing, so the scroll view can scroll
 * across it. With auto-fit on, the given width is replaced by one that fits at most
 * mMaxVisibleSize columns into the screen width minus padding. The spacing setters only store
 * values, so they must be called before setAdapter to take effect.
 */
package com.vellefen.sugarpuzzle.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ListAdapter;

import com.vellefen.sugarpuzzle.R;
import com.vellefen.sugarpuzzle.WApplication;

public class SimpleHorizontalListView extends HorizontalScrollView {

    private GridView mGridView;
    private int horizontalSpace = 0;
    private int verticalSpace = 0;
    private int mColumnWidth;
    private int mScreenWidth;
    private int mMaxVisibleSize = 3;
    private boolean enableAutoFit;

    public SimpleHorizontalListView(Context context) {
        super(context);
        init(context);
    }

    public SimpleHorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_horizontal_listview, this);
        mGridView = (GridView) findViewById(R.id.horizontal_scroll_gridview);
    }

    public void setHorizontalSpace(int value) {
        horizontalSpace = value;
    }

    public void setVerticalSpace(int value) {
        verticalSpace = value;
    }

    public void setAdapter(ListAdapter listAdapter, int columnWidth) {
        if (listAdapter == null) {
            throw new IllegalArgumentException(WApplication.getContext().getString(R.string.no_empty_params));
        }

        // mScreenWidth stays 0 until enableAutoFit sets it, so this width only matters on the
        // auto-fit path.
        int availableWidth = mScreenWidth - getPaddingLeft() - getPaddingRight();

        int numColumn = listAdapter.getCount();

        // An empty adapter still gets one column, which keeps the width divisions below from
        // dividing by zero.
        numColumn = numColumn > 0 ? numColumn : 1;

        if (enableAutoFit) {
            if (numColumn <= mMaxVisibleSize) {
                // Example: availableWidth 1080, spacing 10 and 2 items give (1080 - 10) / 2 = 535
                // per column.
                columnWidth = (availableWidth - (numColumn - 1) * horizontalSpace) / numColumn;
            } else {
                // Example: 5 items with a maximum of 3 visible give (1080 - 2 * 10) / 3 = 353, so
                // three columns fill the screen and the rest scroll.
                columnWidth = (availableWidth - (mMaxVisibleSize -1) * horizontalSpace) / mMaxVisibleSize;
            }
        }
        mColumnWidth = columnWidth;
        mGridView.setNumColumns(numColumn);
        mGridView.setColumnWidth(columnWidth);
        mGridView.setHorizontalSpacing(horizontalSpace);
        mGridView.setVerticalSpacing(verticalSpace);
        // The grid is made exactly wide enough for every column, e.g. 5 * 353 + 4 * 10 = 1805,
        // which lets the scroll view scroll.
        mGridView.getLayoutParams().width = numColumn * columnWidth + (numColumn - 1) * horizontalSpace;
        mGridView.setAdapter(listAdapter);
    }

    public void setAdapter(ListAdapter listAdapter) {
        if (!enableAutoFit) {
            // Auto-fit is always on before the two-argument call, so the -1 width passed next is
            // always replaced by a computed width.
            enableAutoFit(mMaxVisibleSize, WApplication.requestScreenWidth());
        }
        setAdapter(listAdapter, -1);
    }

    public void enableAutoFit(int maxVisibleSize, int screenWidth) {
        enableAutoFit = true;
        mMaxVisibleSize = maxVisibleSize;
        mScreenWidth = screenWidth;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mGridView.setOnItemClickListener(listener);
    }

    /**
     * Returns 0 until setAdapter has run at least once.
     */
    public int getColumnWidthAfterSetAdapter() {
        return mColumnWidth;
    }
}
