/*
 * ViewPager that only swipes after setScrollable(true), and that, unless setOpen(true), keeps its
 * parent from intercepting touches. On any page after the first it always blocks parent
 * interception. On the first page it blocks only once a move goes leftward, so rightward drags
 * stay available to the parent.
 */
package com.vellefen.sugarpuzzle.customview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager{

	public CustomViewPager(Context context) {
		super(context);
	}
	
	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Defaults to false, so a new pager ignores swipes until this is enabled.
	 */
	private boolean isScrollable;
	
	public boolean isScrollable() {
		return isScrollable;
	}
	
	public void setScrollable(boolean isScrollable) {
		this.isScrollable = isScrollable;
	}
	
	/**
	 * x down坐标
	 */
	private float startX;
	
	private boolean isOpen = false;
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (!isOpen) {
			if (getCurrentItem() > 0) {
				getParent().requestDisallowInterceptTouchEvent(true);
			} else {
				switch (ev.getAction()) {
				case MotionEvent.ACTION_DOWN:
					startX = ev.getX();
					break;
				case MotionEvent.ACTION_UP:
					// Lifting the finger on the first page lets the parent intercept the next
					// gesture again.
					getParent().requestDisallowInterceptTouchEvent(false);
					break;
				case MotionEvent.ACTION_MOVE:
					float nowX = ev.getX();
					// The delta is taken against the previous event, not the down point, because
					// startX is updated on every move; a negative value means the finger moved
					// left.
					float moveX = nowX - startX;
					if (moveX < 0) {
						getParent().requestDisallowInterceptTouchEvent(true);
					}
					startX = nowX;
					break;
				}
			}
			
		}
		return super.dispatchTouchEvent(ev);
	}
	
	public void setOpen(boolean isOpen) {
		this.isOpen = isOpen;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Returning false from both handlers stops paging while child views still receive their
		// touches.
		return isScrollable ? super.onTouchEvent(ev) : false;  
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return isScrollable ? super.onInterceptTouchEvent(ev) : false;  
	}
	
}
