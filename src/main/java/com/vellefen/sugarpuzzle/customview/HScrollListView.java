package com.vellefen.sugarpuzzle.customview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;

/**
 * A horizontal list that may be endless (an adapter count of Integer.MAX_VALUE): only the
 * children that show are created, and those that scroll out are handed back to the adapter as
 * convert views. Items may differ in width. scrollTo(int) moves to an absolute offset from the
 * first item's left edge; a drag scrolls, a fling carries on only while setFling(true), and a
 * tap calls the item click listener.
 */
public class HScrollListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    /**
     * Absolute offset of the view's left edge, and the adapter position and absolute left edge
     * of the first child.
     */
    private int mOffset;
    private int mFirstPosition;
    private int mFirstLeft;
    private boolean mFling = true;
    private final LinkedList<View> mRecycled = new LinkedList<View>();
    private final Scroller mScroller;
    private final GestureDetector mGestureDetector;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            reset();
        }

        @Override
        public void onInvalidated() {
            reset();
        }
    };

    public HScrollListView(Context context) {
        this(context, null);
    }

    public HScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                mScroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                scrollTo(mOffset + (int) distanceX);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (!mFling) {
                    return false;
                }
                mScroller.fling(mOffset, 0, (int) -velocityX, 0, 0, Integer.MAX_VALUE, 0, 0);
                postInvalidate();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
                        int position = mFirstPosition + i;
                        performItemClick(child, position, mAdapter.getItemId(position));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        mOffset = 0;
        reset();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    public void setFling(boolean fling) {
        mFling = fling;
        if (!fling) {
            mScroller.forceFinished(true);
        }
    }

    /**
     * Moves the list so that x pixels of it lie left of the view. It stops at the start, and at
     * the end of a list that has one.
     */
    public void scrollTo(int x) {
        mOffset = Math.max(0, x);
        fillAndLayout();
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX());
            postInvalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mGestureDetector.onTouchEvent(event);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        fillAndLayout();
    }

    /**
     * Every child goes back to the recycler and the list is built again at the current offset.
     */
    private void reset() {
        while (getChildCount() > 0) {
            recycle(0);
        }
        mFirstPosition = 0;
        mFirstLeft = 0;
        requestLayout();
        invalidate();
    }

    private void fillAndLayout() {
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        int width = getWidth();
        if (count == 0 || width == 0) {
            return;
        }
        // Children measure again, since an image may have arrived since.
        for (int i = 0; i < getChildCount(); i++) {
            measure(getChildAt(i));
        }
        if (getChildCount() == 0) {
            obtain(mFirstPosition, -1);
        }
        // Items are added on the right until the view is covered; those that leave on the left
        // go back to the recycler on the way.
        while (lastRight() < mOffset + width && mFirstPosition + getChildCount() < count) {
            obtain(mFirstPosition + getChildCount(), -1);
            dropLeft();
        }
        dropLeft();
        while (mFirstPosition > 0 && mFirstLeft > mOffset) {
            mFirstPosition--;
            mFirstLeft -= obtain(mFirstPosition, 0).getMeasuredWidth();
        }
        while (getChildCount() > 1
                && lastRight() - getChildAt(getChildCount() - 1).getMeasuredWidth() >= mOffset + width) {
            recycle(getChildCount() - 1);
        }
        // A list that ends before the view's right edge stops at its end.
        if (mOffset > 0 && lastRight() < mOffset + width) {
            mOffset = Math.max(0, lastRight() - width);
            fillAndLayout();
            return;
        }
        int left = mFirstLeft - mOffset;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int top = Math.max(0, (getHeight() - child.getMeasuredHeight()) / 2);
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
    }

    private void dropLeft() {
        while (getChildCount() > 1 && mFirstLeft + getChildAt(0).getMeasuredWidth() <= mOffset) {
            mFirstLeft += getChildAt(0).getMeasuredWidth();
            mFirstPosition++;
            recycle(0);
        }
    }

    private int lastRight() {
        int right = mFirstLeft;
        for (int i = 0; i < getChildCount(); i++) {
            right += getChildAt(i).getMeasuredWidth();
        }
        return right;
    }

    /**
     * Gets the view for position from the adapter, reusing a recycled one, adds it at index and
     * measures it.
     */
    private View obtain(int position, int index) {
        View child = mAdapter.getView(position, mRecycled.poll(), this);
        ViewGroup.LayoutParams params = child.getLayoutParams();
        if (params == null) {
            params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        }
        addViewInLayout(child, index, params, true);
        measure(child);
        return child;
    }

    private void measure(View child) {
        child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
    }

    private void recycle(int index) {
        View child = getChildAt(index);
        removeViewInLayout(child);
        mRecycled.add(child);
    }
}
