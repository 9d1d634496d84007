/*
 * FrameLayout whose ScrollZoomImageView children can be dragged onto one another to swap places. A
 * touch down picks the topmost visible child under the finger whose mask, if any, is opaque there.
 * A move off that child during interception takes over the gesture, hides the child and floats a
 * half-size, translucent copy of the bitmap held in its tag, in a separate window that follows the
 * finger. On release the copy is removed, the child shown again, and the listener told which index
 * was dropped on. The listener also gets mask add, move and remove calls and long clicks.
 */
package com.vellefen.sugarpuzzle.customview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.vellefen.sugarpuzzle.listener.OnSrollZoomImageViewListener;

public class CustomFrameLayout extends FrameLayout{

	private Vibrator mVibrator; // 震动
	private WindowManager mWindowManager;
	private WindowManager.LayoutParams mWindowLayoutParams;
	
	private int mDragPosition;// 正在拖动的项的位置
	private int mStatusHeight;// 获取状态栏的高度
	
	private Bitmap mDragBitmap;//能移动的图片
	
	private int mDownY;//按下的y点
	private int mDownX;//按下的x点
	
	private ImageView mDragImageView;//能移动的图片
	private int mPoint2ItemTop;//点击位置相对于item的Y偏移
	private int mPoint2ItemLeft;//点击位置相对于item的x偏移
	private int mOffset2Left; //防止中心偏移  点击到右边   点击X相对屏幕距离减去item的中心X屏幕距离   获取偏移x
	private int mOffset2Top;//点击Y相对于屏幕上方的距离减去item中心Y相对屏幕的距离   获取偏移Y
	
	private boolean mStartDrag ; //判断是否开始拖动 
	/**
	 * Reused across pointToPosition calls so that hit tests allocate no new Rect.
	 */
	private Rect mTouchFrame; 
	/**
	 * Last move point seen by onTouchEvent, in this layout's coordinates.
	 */
	private int moveX;
	private int moveY;
	int clickcount=0;
	private OnChanageListener onChanageListener;
	/**
	 * When true, moves during interception never start a drag.
	 */
	boolean intercept=false;
	/**
	 * Set on each touch down from the pressed child's round width.
	 */
	public float round;
	private boolean isDrag = true;
	private View mStartDragItemView = null;
	/**
	 * The callbacks carry child indexes: addMask gets the pressed index on down, movewMask gets
	 * the index under the finger during a drag or -1, removeMask comes on up or cancel, onChange
	 * reports source and drop index, and longClickEvent reports the pressed index.
	 */
	public interface OnChanageListener {
		public void onChange(int from, int to);
		public void addMask(int position);
		public void longClickEvent(int position);
		public void movewMask(int pisition);
		public void removeMask();
	}
	/**
	 * The context must be an Activity, because getStatusHeight casts it to one.
	 */
	public CustomFrameLayout(Context context) {
		super(context);
		// 获取系统震动服务  
        mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);  
          
        mWindowManager = (WindowManager) context  
                .getSystemService(Context.WINDOW_SERVICE);  
          
        //获取状态栏的高度  
        mStatusHeight = getStatusHeight(context);  
	}
	public CustomFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 获取系统震动服务  
        mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);  
          
        mWindowManager = (WindowManager) context  
                .getSystemService(Context.WINDOW_SERVICE);  
          
        //获取状态栏的高度  
        mStatusHeight = getStatusHeight(context);  
	}
	public CustomFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// 获取系统震动服务  
        mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);  
          
        mWindowManager = (WindowManager) context  
                .getSystemService(Context.WINDOW_SERVICE);  
          
        //获取状态栏的高度  
        mStatusHeight = getStatusHeight(context);  
	}
	
    /** 
     * 获取状态栏高度 
     */  
    private static int getStatusHeight(Context context) {  
  
        // The top of the visible display frame is the status bar height. When that top is 0, as it
        // may be before the window is laid out, the height is read from the internal
        // status_bar_height dimension by reflection instead; if that fails too, the result stays
        // 0.
        int statusHeight = 0;  
        Rect frame = new Rect();  
        ((Activity) context).getWindow().getDecorView()  //获取界面矩形上部的状态栏
                .getWindowVisibleDisplayFrame(frame);  
        statusHeight = frame.top; 
        if (0 == statusHeight) { 
  
            Class<?> dimenClass;  
            try {  
                dimenClass = Class.forName("com.android.internal.R$dimen");  
                Object dimens = dimenClass.newInstance();  
                int resourceId = Integer.parseInt(dimenClass.getField("status_bar_height")  
                        .get(dimens).toString());  
                statusHeight = context.getResources().getDimensionPixelSize(resourceId);  
            } catch (Exception e) {  
                e.printStackTrace();  
            }  
        }  
        return statusHeight;  
    }  
    public boolean isIntercept() {
		return intercept;
	}
	public void setIntercept(boolean intercept) {
		this.intercept = intercept;
	}
    public void setOnChangeListener(OnChanageListener onChanageListener){
    	this.onChanageListener=onChanageListener;
    }
	/** 
     * 根据x,y坐标获取目标view的一个int值position 
     */  
    public int pointToPosition(int x, int y) {  
        // Walks children from last to first, so the child drawn on top is tested first.
        Rect frame = mTouchFrame;  
        if (frame == null) {  
            mTouchFrame = new Rect();  
            frame = mTouchFrame;  
        }  
  
        final int count = getChildCount();  
  
        for (int i = count - 1; i >= 0; i--) {  
            final View child = getChildAt(i);  
            if(child instanceof ScrollZoomImageView){  
                if (child.getVisibility() == View.VISIBLE) {  
                    
                    try {  
                    	//获取scrollzoomview 的矩形
                        child.getHitRect(frame);  
                    } catch (StackOverflowError e) {  
                        return -1;  
                    }  
                    // childe的矩形包含当前点击的x，y坐标  
                    if (frame.contains(x, y)) { 
                    	// A child without a mask is hit anywhere inside its rectangle.
                    	if(((ScrollZoomImageView) child).getMask()==null){
                    		return i;  
                    	}
                    	// The mask is sampled in child coordinates: a point at (150,80) over a
                    	// child at left 100, top 50 reads mask pixel (50,30). A zero pixel counts
                    	// as a miss, and the search goes on to the children below.
                    	int pixel=((ScrollZoomImageView) child).getMask().getPixel(x-child.getLeft(), y-child.getTop());
                    	if (pixel!=0) {
                    		((ScrollZoomImageView)child).setIntercept(false);
                    		return i;  
						}else {
							((ScrollZoomImageView)child).setIntercept(true);
						}
                    }  
                }  
            }  
        }  
        return -1;  
    }  
//    当前点是否在目标item上面  
    private boolean isTouchInItem(View dragView, int x, int y) {  
        int leftOffset = dragView.getLeft();  
        int topOffset = dragView.getTop(); 
        if (x >= leftOffset && x <= leftOffset + dragView.getWidth() && y >= topOffset && y <= topOffset  
                + dragView.getHeight()) {  
        	return true;
        }  
        return false;  
    }
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch(ev.getAction())
        {  
        case MotionEvent.ACTION_DOWN:
        	
            mDownX = (int) ev.getX();  
            mDownY = (int) ev.getY(); 
            // pointToPosition returns only indexes of ScrollZoomImageView children, or -1.
            mDragPosition = pointToPosition(mDownX, mDownY);
            
            System.out.println("number"+ mDragPosition);
            if(mDragPosition == -1){
            	clickcount=0;
            }
            // getChildAt(-1) returns null, so a down that hits no child falls through to the
            // default handling.
            mStartDragItemView = getChildAt(mDragPosition);
            if(mStartDragItemView == null){
            	return super.onInterceptTouchEvent(ev);
            }
            if (onChanageListener!=null) {
				onChanageListener.addMask(mDragPosition);
			}
            // 根据位置得到对应的view,即拖拽项view  

            if(mStartDragItemView instanceof ScrollZoomImageView){
            	round=((ScrollZoomImageView) mStartDragItemView).getRoundWidth();
            	//点击的 ScrollZoomImageView 的 y值 减去item中
            	mPoint2ItemTop = mDownY - mStartDragItemView.getTop();
            	mPoint2ItemLeft = mDownX  - mStartDragItemView.getLeft();
            	mOffset2Top = (int) (ev.getRawY() - mDownY);  
            	 /** 
                 * 其中getRawX 获取触摸点相对与屏幕的坐标 所以求得偏移距离时步骤应该为 
                 * 1.求的触摸点相对于其所在item的坐标    mPoint2ItemLeft 
                 * 2.求触摸点相对于屏幕的坐标        getRawX() 
                 * 3.求的item的中点相对于屏幕的坐标     item.getLeft(); 
                 */  
            	mOffset2Left = (int) (ev.getRawX() - mDownX);
            	((ScrollZoomImageView)mStartDragItemView).setGentureClickListener(new OnSrollZoomImageViewListener() {

					@Override
					public void onLongClick(View v, MotionEvent event) {
						if (onChanageListener!=null) {
							onChanageListener.longClickEvent(mDragPosition);
						}
						
					}
				});
            }else if(mStartDragItemView instanceof ImageView){
            	return super.onInterceptTouchEvent(ev);
            }
            
            break;
        case MotionEvent.ACTION_MOVE:
        	if(intercept == false){
        		 int moveX = (int) ev.getX();  
                 int moveY = (int) ev.getY();
                 // A drag starts once the finger is over any other index, including -1 for empty
                 // space. mStartDrag becomes true even when the tag holds no bitmap; in that case
                 // no window is made and onTouchEvent takes its pass-through path.
                 if(pointToPosition(moveX, moveY)!=mDragPosition){
                 	mStartDrag = true;
                 	if(mStartDragItemView != null){
                     	Bitmap bitmap=(Bitmap) mStartDragItemView.getTag();
                     	
                     	if (bitmap!=null) {
     						createDragImage(bitmap, mDownX, mDownY);
    						mStartDragItemView.setVisibility(View.INVISIBLE);
						}
                 	}
                 }
        	}
        	break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
        	if (onChanageListener!=null) {
				onChanageListener.removeMask();
			}
        	break;
        }
		// Returning true takes over the gesture: the child gets ACTION_CANCEL and later events go
		// to onTouchEvent, so the drag image is created only once.
		return mStartDrag?true:super.onInterceptTouchEvent(ev);
	}

	
	
  
   
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With no floating image, ACTION_UP or ACTION_CANCEL only resets the drag state and the masks.
		if (!isDrag||mDragImageView==null) {
			switch(event.getAction())
	        {  
	        case MotionEvent.ACTION_UP:
	        case MotionEvent.ACTION_CANCEL:
	        	mStartDrag = false;
	        	clickcount=0;
	        	if (onChanageListener!=null) {
					onChanageListener.removeMask();
				}
	        	System.out.println("wangxiang");
	        	break;
	        }
			return super.onTouchEvent(event);
		}
		switch (event.getAction())
        {  

        case MotionEvent.ACTION_MOVE:
            moveX = (int) event.getX();  
            moveY = (int) event.getY();
           
            if (onChanageListener!=null) {
            	// Reports the index under the finger, or -1 over empty space or a transparent mask
            	// pixel, so listeners can highlight the current drop target.
            	int number=pointToPosition(moveX, moveY);
            	onChanageListener.movewMask(number);
            	System.out.println("ddd"+number);
            }
                onDragItem(moveX, moveY);  // 真正拖动
          
            break;  
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
        	mStartDrag = false;
        	if (onChanageListener!=null) {
				onChanageListener.removeMask();
			}
        	// The source is restored and the window removed before the swap is reported. onChange
        	// fires only on a release whose point hits a child, and that may be the same index as
        	// the source; a cancel swaps nothing.
        	onStopDrag();// 手指释放时，停止拖动
        	if (event.getAction() == MotionEvent.ACTION_UP)
        		onSwapItem((int) event.getX(), (int) event.getY());//交换item
            break;  
          
        }  
		// Returning true keeps the following moves and the release coming to this view during a
		// drag.
		return true;
	}

	private void onDragItem(int moveX, int moveY){
		// Uses the same formula as createDragImage, with the current point, so the copy keeps the
		// finger's offset within the item as it moves.
		mWindowLayoutParams.x = moveX - mPoint2ItemLeft + mOffset2Left;  
        mWindowLayoutParams.y = moveY - mPoint2ItemTop + mOffset2Top ;
        mWindowManager.updateViewLayout(mDragImageView, mWindowLayoutParams);
	}
	/** 
     * 交换两条item的位置 
     */  
    private void onSwapItem(int moveX, int moveY) {  
    	// A release over empty space or a transparent mask pixel gives -1 and reports nothing. A
    	// drag from index 2 dropped on index 0 calls onChange(2, 0) and sets mDragPosition to 0.
    	int tempPosition=pointToPosition(moveX, moveY);  // 移动过程中当前位置item  
        
        	
        	
        	if (tempPosition!=-1) {
        	 if (onChanageListener!=null) {
                 onChanageListener.onChange(mDragPosition, tempPosition);
             }
        	 mDragPosition = tempPosition;
			}
           
        
        
    }
	 // 停止拖动时的操作  
    private void onStopDrag() {  
    	clickcount=0;
        // Only a drag with a known source view restores visibility and removes the floating
        // window.
        if(mStartDragItemView != null){  
        	mStartDragItemView.setVisibility(View.VISIBLE);
            removeDragImage();
        }  
    }
	private void createDragImage(Bitmap bitmap, int downX, int downY){  
        mWindowLayoutParams = new WindowManager.LayoutParams();  
        // With gravity TOP|LEFT, x and y are offsets from the screen's top-left corner, which
        // matches the raw-coordinate offsets used to compute them.
        mWindowLayoutParams.format = PixelFormat.TRANSLUCENT;           //图片之外的其他地方透明  
        mWindowLayoutParams.gravity = Gravity.TOP|Gravity.LEFT;  
        
        mWindowLayoutParams.x = downX - mPoint2ItemLeft + mOffset2Left;  
        mWindowLayoutParams.y = downY - mPoint2ItemTop + mOffset2Top ;
        mWindowLayoutParams.alpha = 0.55f;                              //透明度  
        mWindowLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;  
        mWindowLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;  
  
        // NOT_TOUCHABLE lets touches pass through the floating window, so the finger's events keep
        // reaching this layout. LAYOUT_IN_SCREEN and LAYOUT_NO_LIMITS let the window be placed in
        // screen coordinates, including over the status bar area.
        mWindowLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE  
                                    | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE  
                                    | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON  
                                    | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN  
                                    | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;  
          
        mDragImageView = new ImageView(getContext());  
        // The copy is scaled to half width and height, and the tag bitmap itself is left
        // unchanged.
        mDragImageView.setImageBitmap(Bitmap.createScaledBitmap(bitmap,bitmap.getWidth()/2,bitmap.getHeight()/2,true));
        mWindowManager.addView(mDragImageView, mWindowLayoutParams);  
    }
	/** 
     * 移除拖动项的图像 
     */  
    private void removeDragImage(){  
        // The null check lets onStopDrag call this when no drag image exists, and it resets
        // mStartDrag together with the window.
        if(mDragImageView != null){  
            mStartDrag = false;  
            mWindowManager.removeView(mDragImageView);  
            mDragImageView = null;  
        }  
    }  
}
