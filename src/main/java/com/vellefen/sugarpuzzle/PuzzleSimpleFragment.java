/*
 * Shows one puzzle layout. It reads a template from a JSON asset, cuts a square frame into cells
 * with the template's slicer, and fills cell j with the photo of puzzle document j.
 * onActivityCreated sets the order of steps: status bar height, template, preset filters, document
 * wrappers, cells, long-click popup, then drag listener. Dragging one cell onto another swaps
 * their wrappers and rebuilds every cell, while a mask image outlines the cell under the finger.
 * Scaled photos are shared through PuzzleActivity.cache, keyed by path.
 */
package com.vellefen.sugarpuzzle;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.vellefen.lightroom.core.util.BitmapUtil;
import com.vellefen.lightroom.core.util.JsonUtil;
import com.vellefen.lightroom.core.util.LogUtil;
import com.vellefen.lightroom.service.WLPresetFilter;
import com.vellefen.lightroom.service.WLPresetFilterStore;
import com.vellefen.lightroom.service.puzzle.WLDocumentPuzzle;
import com.vellefen.lightroom.service.puzzle.WLDocumentPuzzleStore;
import com.vellefen.lightroom.service.puzzle.WLDocumentPuzzleWrapper;
import com.vellefen.sugarpuzzle.Bean.PicInfo;
import com.vellefen.sugarpuzzle.Bean.PintuBeean;
import com.vellefen.sugarpuzzle.Bean.SlicerBean;
import com.vellefen.sugarpuzzle.customview.CustomFrameLayout;
import com.vellefen.sugarpuzzle.customview.ScrollZoomImageView;
import com.vellefen.sugarpuzzle.fragments.PuzzleBaseFragment;
import com.vellefen.sugarpuzzle.utils.Util;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.http.util.EncodingUtils;

public class PuzzleSimpleFragment extends PuzzleBaseFragment{
	 
	/**
	 * Asset file name under pintu/, taken from the "puzzleName" argument.
	 */
	private String mPuzzleName;
	
	public CustomFrameLayout mFrameLayout;
	private float mScreenRatio;
	/**
	 * Set by initTemplate to the template's width over its height.
	 */
	public float mPintuRatio;
	
	PintuBeean mPintuBeean;
	

	Class<?> dimenClass=null; 
	Object dimens=null; 
	Field field=null; 
	/**
	 * sbar is the status bar height in pixels. It stays 0 when the reflection in getBarHeight
	 * fails, and then the screen height is not reduced.
	 */
	int resourceId=0,sbar=0; 

	
	//初始化界面上的布局大小 
	public float mScreenWidth = WApplication.mScreenWidth;
    /**
     * Reduced by sbar in onActivityCreated, and used to bound photo decoding.
     */
    public float mScreenHeight = WApplication.mScreenHeight;
    /**
     * Read from the "index" argument, and 0 when that key is missing.
     */
    public int index;
   
    /**
     * Cell views in cell order, cleared along with the frame's children on each rebuild.
     */
    ArrayList<ScrollZoomImageView> mScrollZoomImageViewList = new ArrayList<>();
   
    /**
     * Outline overlay added by addMask. It is removed when the popup closes, or by removeMask
     * while no popup shows.
     */
    ImageView imageViewMask;
    
    PopupWindow longClickpop ;
    
    //预设滤镜
    Map<String,WLPresetFilter> presetFilterMap ;
    /**
     * Filled in onActivityCreated from the map's values, so which filter sits at position 5
     * depends on that map's order.
     */
    List<WLPresetFilter> presetFilters;
   
    //添加抽屉拖动后都第一个选择框
    int firstindex = 0;
    
	/**
	 * Arguments go into a Bundle so they survive re-creation. onAttach reads back "puzzleName" and
	 * "index".
	 */
	public static PuzzleSimpleFragment newInstance(String puzzlename,ArrayList<String> mPhotoPathList) {
		//防止内存回收重建时丢失数据
        PuzzleSimpleFragment fragment = new PuzzleSimpleFragment();
        Bundle bundle = new Bundle();
        bundle.putString("puzzleName", puzzlename);
        bundle.putSerializable("photoPath", mPhotoPathList);
        fragment.setArguments(bundle);
        return fragment;
    }
    
    /**
     * Uses the caller's bundle as given, so it needs the same keys as the other factory.
     */
    public static PuzzleSimpleFragment newInstance(Bundle bundle) {
        PuzzleSimpleFragment puzzleSimpleFragment = new PuzzleSimpleFragment();
        puzzleSimpleFragment.setArguments(bundle);
        return puzzleSimpleFragment;
    }
	
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle bundle = getArguments();
        if (bundle != null) {
			mPuzzleName = bundle.getString("puzzleName");
			this.index=bundle.getInt("index");
        }
     
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a container no view is made, and onViewCreated is then not called.
        if (container == null) {
            return null;
        }
		 return inflater.inflate(R.layout.fragment_puzzle, null);
    }

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		getActivity().getWindow().getDecorView().setBackgroundDrawable(null);
		
		mFrameLayout = (CustomFrameLayout) view.findViewById(R.id.puzzle_content_layout);
	}


        
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must run before the height below is reduced by sbar.
        getBarHeight();
        mScreenHeight = mScreenHeight - sbar;
        mScreenRatio = WApplication.mScreenRatio;
        // While this is null, initTemplate draws no cells.
        mPintuBeean = changePuzzle(mPuzzleName);
        
        presetFilterMap = WLPresetFilterStore.getInstance().generatePresetFilterUnits(getActivity());
        presetFilters = new ArrayList<WLPresetFilter>(presetFilterMap.values());
        
        // Needs presetFilters for the defaults, and must run before initTemplate, which reads the
        // wrappers.
        initDocument();
        initTemplate(PuzzleActivity.space,PuzzleActivity.round,true);
        initPop();
        initListener();
        lazyLoad();
    }
    
    ArrayList<WLDocumentPuzzleWrapper> mWLDocumentPuzzleWrapper = new ArrayList<>();
    
    /**
     * @Description: 初始化wrapper对象结构，没有滤镜的document设置默认滤镜
     */
    private void initDocument(){ 
    	// Wraps each stored document in store order, which is the cell order until a swap. A
    	// document without a filter gets the sixth preset (position 5), but only when more than
    	// five presets exist.
    	ArrayList<WLDocumentPuzzle> mWLDocumentPuzzles = (ArrayList<WLDocumentPuzzle>) WLDocumentPuzzleStore.getInstance().getmDocuments();
    	for (WLDocumentPuzzle m : mWLDocumentPuzzles) {
			WLDocumentPuzzleWrapper wlDocumentPuzzleWrapper = 
					new WLDocumentPuzzleWrapper(m, getActivity());
			mWLDocumentPuzzleWrapper.add(wlDocumentPuzzleWrapper);
			if (m.getContent().getPresetFilter() == null && presetFilters != null && presetFilters.size() > 5) {
				WLPresetFilter defaultPreset = presetFilters.get(5);
				LogUtil.d(defaultPreset.mFilterName);
				m.getContent().setPresetFilter(defaultPreset);
			}
		}
    }
    
    public void getBarHeight(){
          try {   
                // Looks up the status bar dimension id by reflection. Any failure is caught and
                // leaves sbar as it was.
                dimenClass = Class.forName("com.android.internal.R$dimen");   
                dimens = dimenClass.newInstance();   
                field = dimenClass.getField("status_bar_height");   
                resourceId = Integer.parseInt(field.get(dimens).toString());   
                sbar = getResources().getDimensionPixelSize(resourceId);     
          } catch (Exception e1) {    
                e1.printStackTrace();   
           }
    }
    
    private void initPop() {
    	LayoutInflater mInflater = LayoutInflater.from(getActivity());
		View popMenu = mInflater.inflate(R.layout.poplayout, null);
		// 142 dp wide, converted to pixels, with its height following its content.
		longClickpop = new PopupWindow(popMenu, Util.dip2px(142), ViewGroup.LayoutParams.WRAP_CONTENT, false);
		longClickpop.setBackgroundDrawable(new BitmapDrawable());
		longClickpop.setOutsideTouchable(true);
		longClickpop.setFocusable(true);
		longClickpop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
	            // Closing the popup removes the mask and lets the frame's children receive touches
	            // again.
	            mFrameLayout.removeView(imageViewMask);
	            mFrameLayout.setIntercept(false);
			}
		});
	}
    
    private void initListener() {
    	mFrameLayout.setOnChangeListener(new CustomFrameLayout.OnChanageListener() {
			
			@Override
			public void onChange(int from, int to) {
				// A negative index means there was no valid drop, so nothing changes.
				if(from >= 0 && to >= 0){
			         System.out.println("from" + from + "to"+ to);
				       // Swapping wrappers changes which photo goes to which cell, because the
				       // rebuild assigns photos by position.
				       Collections.swap(mWLDocumentPuzzleWrapper, from, to);
				       initTemplate(PuzzleActivity.space,PuzzleActivity.round,true);    
			       }
			}



			@Override
			public void addMask(int index) {
				firstindex = index;
				// Child index equals cell index because cells are added in order. The mask is
				// added last, so it does not shift them.
				ScrollZoomImageView scrollZoomImageView = (ScrollZoomImageView)mFrameLayout.getChildAt(index);
				imageViewMask = new ImageView(getActivity());
				imageViewMask.setLayoutParams(scrollZoomImageView.getLayoutParams());
				imageViewMask.setBackgroundResource(R.drawable.myborder);
				mFrameLayout.addView(imageViewMask);
				
			}



			@Override
			public void movewMask(int index) {
				// -1 puts the mask back on the cell where the drag started.
				if(index == -1)
			        	index = firstindex;
		        ScrollZoomImageView scrollZoomImageView = (ScrollZoomImageView)mFrameLayout.getChildAt(index);
	            imageViewMask.setLayoutParams(scrollZoomImageView.getLayoutParams());
				imageViewMask.setBackgroundResource(R.drawable.myborder);
	            imageViewMask.invalidate();
				
			}



			@Override
			public void removeMask() {
				// While the popup is showing, the mask stays, and the dismiss listener removes it
				// later.
				if(!longClickpop.isShowing()){
			              mFrameLayout.removeView(imageViewMask);
		          }
			}


            @Override
            public void longClickEvent(int index) {
			}
		});
    }

 
    public PintuBeean changePuzzle(String puzzlename){
		String json = getJsonObject(getActivity(),puzzlename);
		return JsonUtil.getInstance().fromJson(json, PintuBeean.class);
	}
 
	/**
	 * Reads the whole asset with one read into a buffer sized by available(), then decodes it as
	 * UTF-8. Any IOException gives null.
	 */
	public String getJsonObject(Context context,String filename){
		String res=null;
		try (InputStream in=context.getResources().getAssets().open("pintu/"+filename)) {
			int length=in.available();
			byte [] buffer=new byte[length];
			in.read(buffer);
			res=EncodingUtils.getString(buffer, "UTF-8");	
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return res;
	}
	
	
	public int layoutWidth,layoutHeight;
	
	/**
	 * Rebuilds every cell. The frame is forced square at screen width and padded by space on each
	 * side, and the slicer splits the inner square into cells. With a 1080 px screen and space 10,
	 * the inner square is 1060×1060. showSource picks source over processed bitmaps, and round
	 * sets the corner size.
	 */
	private void initTemplate(int space,int round,boolean showSource) {
		//刷新集合中的viewgroup
		 if(mFrameLayout.getChildCount() != 0){
             mFrameLayout.removeAllViews();
             mScrollZoomImageViewList.clear();
		 }
		// Cell j takes document j, so without documents, as after the process was killed, no cell
		// is made.
		if(mPintuBeean != null && mWLDocumentPuzzleWrapper.size() != 0){

			float width = mPintuBeean.getmPreferredAspectRatioBean().getWidth();
			float height = mPintuBeean.getmPreferredAspectRatioBean().getHeight();
			mPintuRatio = width/height;

			System.out.println(mPintuRatio+"  "+mScreenRatio);
			
			// The frame stays square whatever the template's ratio. mPintuRatio is only printed.
			layoutWidth = (int)mScreenWidth;
			layoutHeight = (int)mScreenWidth;
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)mFrameLayout.getLayoutParams();
				layoutParams.width = (int)mScreenWidth;
				layoutParams.height = (int)mScreenWidth;
				mFrameLayout.setLayoutParams(layoutParams);

           
            mFrameLayout.setPadding(space, space, space, space);
            
            SlicerBean slicerBean = mPintuBeean.getmSlicerBean();
            ArrayList<PicInfo> mPicList = new ArrayList<>();
            PicInfo picInfo = new PicInfo(0, 0, layoutWidth-(space*2), layoutHeight-(space*2));
            mPicList = slicerBean.getPicInfos(slicerBean, picInfo, mPicList, space);
            // 设置每一张图片的宽度和高度以及相对父控件的x，y坐标
            for (int j = 0; j < mPicList.size(); j++) {
            	PicInfo info = mPicList.get(j);
				ScrollZoomImageView imageView = new ScrollZoomImageView(getActivity());
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(info.getPic_width(), info.getPic_height());
				 params.setMargins(info.getPic_x(), info.getPic_y(), 0, 0);
            
				String photoPath = mWLDocumentPuzzleWrapper.get(j).getmDocument().getmOriginalFilePath();
				
				BitmapFactory.Options op = new BitmapFactory.Options();
				// Reads only the bounds, without pixels, to learn the photo's size cheaply.
				op.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(photoPath, op);
				//读取图片的原始大小
				// A photo that its orientation tag turns by 90 or 270 degrees is shown with its sides
				// the other way round, so the size that covers the cell is worked out from those.
				int degree = readPictureDegree(photoPath);
				float bitmapWidth= degree == 0 || degree == 180 ? op.outWidth : op.outHeight;
				float bitmapHeight = degree == 0 || degree == 180 ? op.outHeight : op.outWidth;
				
                int coverWidth,coverHeight;
                // Scales the photo to cover the cell. Example: a 500×300 cell (1.67) and a
                // 4000×3000 photo (1.33) give coverWidth=500, coverHeight=375.
                if(((float)info.getPic_width()/info.getPic_height())> (bitmapWidth/bitmapHeight)){
                	coverWidth =  info.getPic_width();
                	coverHeight = (int)(info.getPic_width()/(bitmapWidth/bitmapHeight));
                }else{
                	coverWidth = (int)(info.getPic_height()*(bitmapWidth/bitmapHeight));
                	coverHeight =  info.getPic_height();
                }
                
                //当图片有图片缓存时区图片缓存避免重复decode
				// The simple pages keep their own copy of each photo, apart from the magazine pages'
				// one, and decode it again for a cell of another size, as after a swap.
				String cacheKey = "simple:" + photoPath;
				Bitmap cached = PuzzleActivity.cache.get(cacheKey);
				if(cached == null || cached.getWidth() != coverWidth || cached.getHeight() != coverHeight){
				// Decodes with half the screen size as bounds, turns the photo upright, then
				// scales it to exactly the cover size so the size check above matches next time.
				Bitmap tempBitmap = BitmapUtil.decodeBitmap(photoPath, (int)mScreenWidth/2, (int)mScreenHeight/2);	
				
				Bitmap newbitmap = rotaingImageView(degree,tempBitmap);
				
				PuzzleActivity.cache.put(cacheKey, Bitmap.createScaledBitmap(
						newbitmap, coverWidth,coverHeight, true));
				}
			
				// Initialises the document with the cached cover bitmap before its bitmaps are
				// read below.
				mWLDocumentPuzzleWrapper.get(j).getmDocument().initDocument(PuzzleActivity.cache.get(cacheKey));

                if(showSource){
                	imageView.setImageBitmap(mWLDocumentPuzzleWrapper.get(j).getmDocument().getSourceBitmap());
                	// The tag holds the same bitmap that is shown.
                	imageView.setTag(mWLDocumentPuzzleWrapper.get(j).getmDocument().getSourceBitmap());
                	
                }
                else {
                	imageView.setImageBitmap(mWLDocumentPuzzleWrapper.get(j).getmDocument().getProcessedBitmap());
                	imageView.setTag(mWLDocumentPuzzleWrapper.get(j).getmDocument().getProcessedBitmap());
				}
                

                //设置模板的圆角角度
                imageView.setCurrentType(ScrollZoomImageView.ROUNDVIEW);
                // round comes from the caller; the rebuild after a swap passes
                // PuzzleActivity.round.
                imageView.setRoundWidth(round);
                
                
				imageView.invalidate();
            	
				// The params' margins place the cell at its x and y inside the padded frame.
				mFrameLayout.addView(imageView, params);
				mScrollZoomImageViewList.add(imageView);
            }
            
            // The shared background, when set, shows through the padding and the gaps between
            // cells.
            if(PuzzleActivity.bgBitmap != null){
                mFrameLayout.setBackgroundDrawable(new BitmapDrawable(PuzzleActivity.bgBitmap));
        	}
		}

        
    }
	
	//读取图片exif中的旋转角度
	public static int readPictureDegree(String path) {
        // Maps the EXIF orientation to 0, 90, 180 or 270. Other tag values, a missing tag or a
        // read error give 0.
        int degree = 0;  
        try {
                ExifInterface exifInterface = new ExifInterface(path);
                int orientation = exifInterface.getAttributeInt(
                        ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                switch (orientation) {  
                case ExifInterface.ORIENTATION_ROTATE_90:  
                        degree = 90;  
                        break;  
                case ExifInterface.ORIENTATION_ROTATE_180:  
                        degree = 180;  
                        break;  
                case ExifInterface.ORIENTATION_ROTATE_270:  
                        degree = 270;  
                        break;  
                }  
        } catch (IOException e) {
                e.printStackTrace();  
        }  
        return degree;  
	}
	
	/** 
     * 将图片按照某个角度转
     *  
     * @param angle 
     *            旋转角度 
     * @param bitmap 
     *            原图 
     * @return 新的图片 
     */  
	public static Bitmap rotaingImageView(int angle , Bitmap bitmap) { 
        // 根据旋转角度，生成旋转矩阵 
        Matrix matrix = new Matrix(); 
        // Rotates about the origin. createBitmap then fits the result, so for 90 or 270 the width
        // and height come out swapped.
        matrix.postRotate(angle); 
        // 将原始图片按照旋转矩阵进行旋转，并得到新的图片 
        Bitmap returnBm = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),bitmap.getHeight(), matrix, true); 
        return returnBm; 
	}
	
	
    @Override
    protected void lazyLoad() {
    }


}
