/*
 * Lays out an adapter's items as a single row of a GridView that sits inside this horizontal
 * scroller and is found by id after inflation. setAdapter makes one column per item and sets the
 * grid's width to fit every column, so the scroller can scroll across the row. Column width is
 * either given by the caller or, in auto-fit mode, split from the screen width so that up to
 * mMaxVisibleSize items fill one screen. enableAutoFit supplies the screen width used by that
 * split.
 */
package com.vellefen.sugarpuzzle.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ListAdapter;

import com.vellefen.sugarpuzzle.R;
import com.vellefen.sugarpuzzle.WApplication;

public class HorizontalListView extends HorizontalScrollView {
    private GridView mGridView;
    private int mScreenWidth;
    private int horizontalSpace = 0;
    private int verticalSpace = 0;
    private boolean enableAutoFit;
    private int mMaxVisibleSize = 3;
    private int mColumnWidth;

    public GridView getmGridView() {
        return mGridView;
    }

    public void setmGridView(GridView mGridView) {
        this.mGridView = mGridView;
    }

    public HorizontalListView(Context context) {
        super(context);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Every method that configures the grid uses this reference without a null check.
        mGridView = (GridView) findViewById(R.id.horizontal_scroll_gridview);
        if (mGridView == null && !isInEditMode()) {
            throw new IllegalArgumentException("this must contain child ViewGroup(LinearLayout) and child contains GridView");
        }
    }

    public void setHorizontalSpace(int horizontalSpace) {
        this.horizontalSpace = horizontalSpace;
    }

    public void setVerticalSpace(int verticalSpace) {
        this.verticalSpace = verticalSpace;
    }

    public void setAdapter(final ListAdapter adapter, final int columnWidth) {
        if (adapter == null) {
            throw new IllegalArgumentException(WApplication.getContext().getString(R.string.no_empty_params));
        }
        final int myColumnWidth;
        // mScreenWidth stays 0 until enableAutoFit runs, and this value is only used in the
        // auto-fit branch.
        int availableWidth = mScreenWidth - getPaddingLeft() - getPaddingRight();
        int numColumn = adapter.getCount();
        // An empty adapter still gets one column, so the width formulas below never divide by
        // zero.
        if (numColumn <= 0) {
            numColumn = 1;
        }
        /*
         * 自动适配时：不超过 mMaxVisibleSize 项按等分宽度呈现，
         * 超过时一屏呈现 mMaxVisibleSize 项
         */
        if (enableAutoFit) {
            if (numColumn <= mMaxVisibleSize) {
                // With 1000 px available, 20 px spacing and 2 items: (1000 - 20) / 2 = 490 px
                // each.
                myColumnWidth = (availableWidth - (numColumn - 1) * horizontalSpace) / numColumn;
            } else {
                // With 5 items and a maximum of 3: (1000 - 40) / 3 = 320 px, so three items fill a
                // screen and the rest scroll.
                myColumnWidth = (availableWidth - (mMaxVisibleSize - 1) * horizontalSpace) / mMaxVisibleSize;
            }
        } else {
            myColumnWidth = columnWidth;
        }
        // 记录一下，看看外面需不需要使用
        mColumnWidth = myColumnWidth;
        mGridView.setNumColumns(numColumn);
        mGridView.setColumnWidth(myColumnWidth);
        mGridView.setHorizontalSpacing(horizontalSpace);
        mGridView.setVerticalSpacing(verticalSpace);
        mGridView.setStretchMode(GridView.NO_STRETCH);
        // For 5 columns of 320 px: 5*320 + 4*20 = 1680 px.
        mGridView.getLayoutParams().width = (numColumn * myColumnWidth) + ((numColumn - 1) * horizontalSpace);
        mGridView.setAdapter(adapter);
    }

    //无需设置 图片宽高
    public void setAdapter(ListAdapter adapter) {
        if (!enableAutoFit) {
            // The current mMaxVisibleSize is kept when auto-fit is switched on here.
            enableAutoFit(mMaxVisibleSize, WApplication.requestScreenWidth());
        }
        // The -1 width is ignored because auto-fit is on.
        setAdapter(adapter, -1);
    }

    //maxVisibleSize 一屏最多完整呈现的项数
    public void enableAutoFit(int maxVisibleSize, int screenWidth) {
        enableAutoFit = true;
        mMaxVisibleSize = maxVisibleSize;
        mScreenWidth = screenWidth;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mGridView.setOnItemClickListener(listener);
    }

    public int getColumnWidthAfterSetAdapter() {
        // Returns 0 until setAdapter has run.
        return mColumnWidth;
    }
}
