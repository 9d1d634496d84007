/*
 * Builds one puzzle page: it reads a template JSON from the cache folder, fits the template's
 * poster size to the screen, and fills a CustomFrameLayout with one zoomable image view per image
 * placeholder, a background poster view and styled text views. Image placeholder i is paired with
 * the i-th document wrapper made from WLDocumentPuzzleStore, and its source bitmap comes from the
 * shared PuzzleActivity.cache, keyed by the photo's original path. resetFrameLayout rebuilds the
 * whole layout, and it runs again after each swap, rotate, flip or reset. lazyLoad runs while the
 * page is visible: it restarts each document from its cached source, applies the placeholder's
 * preferred preset filter on a pool thread and decodes the poster in the background, while
 * onInvisible cancels that work and frees the poster. The long-press popup's edit button writes
 * every source bitmap to temporary files and opens the filter screen; the result handler reloads
 * those files, filters them again and deletes them.
 */
package com.vellefen.sugarpuzzle;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tendcloud.tenddata.TCAgent;
import com.vellefen.lightroom.BitmapCache;
import com.vellefen.lightroom.core.util.BitmapUtil;
import com.vellefen.lightroom.core.util.FileUtil;
import com.vellefen.lightroom.core.util.JsonUtil;
import com.vellefen.lightroom.core.util.LogUtil;
import com.vellefen.lightroom.service.WLPresetFilter;
import com.vellefen.lightroom.service.WLPresetFilterStore;
import com.vellefen.lightroom.service.puzzle.WLDocumentPuzzle;
import com.vellefen.lightroom.service.puzzle.WLDocumentPuzzleStore;
import com.vellefen.lightroom.service.puzzle.WLDocumentPuzzleWrapper;
import com.vellefen.sugarpuzzle.Bean.ImagePlaceholderBean;
import com.vellefen.sugarpuzzle.Bean.TemplateBean;
import com.vellefen.sugarpuzzle.Bean.TextPlaceholderBean;
import com.vellefen.sugarpuzzle.activitys.PhotoFiltersActivity;
import com.vellefen.sugarpuzzle.customview.CustomFrameLayout;
import com.vellefen.sugarpuzzle.customview.ScrollZoomImageView;
import com.vellefen.sugarpuzzle.fragments.PuzzleBaseFragment;
import com.vellefen.sugarpuzzle.utils.ThreadPoolForFilter;
import com.vellefen.sugarpuzzle.utils.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

import jp.co.cyberagent.android.gpuimage.GPUImage;

import org.apache.http.util.EncodingUtils;

public class PuzzleFragment extends PuzzleBaseFragment {

	/**
	 * Copied from WApplication when the fragment is created; onActivityCreated then takes the
	 * status bar height off mScreenHeight once, before any layout is sized.
	 */
	public float mScreenWidth = WApplication.mScreenWidth;
	public float mScreenHeight = WApplication.mScreenHeight;
	/**
	 * Pixel size that resetFrameLayout gives mFrameLayout after fitting the template's aspect
	 * ratio inside the screen.
	 */
	public int layoutWidth;
	public int layoutHeight;
	/**
	 * 状态栏高度
	 */
	int sbar = 0;

	public int index;
	public CustomFrameLayout mFrameLayout;

	/**
	 * Holds one view per image placeholder in placeholder order, so index i here matches index i
	 * in mWLDocumentPuzzleWrapper and imagePlaceholderBeanArrayList; resetFrameLayout clears and
	 * refills it.
	 */
	ArrayList<ScrollZoomImageView> mScrollZoomImageViewList = new ArrayList<ScrollZoomImageView>();
	ArrayList<TextView> mTextViewList = new ArrayList<TextView>();

	/**
	 * Folder holding the template JSON files, the mask images and the poster images; mJsonPath
	 * below points to the same folder.
	 */
	String mTemplateFilePath = FileUtil.FILE_CACHE_PATH + "/template";
	String mJsonPath = FileUtil.FILE_CACHE_PATH + "/template";

	private float mScreenRatio;
	private float mTemplateRatio;

	/**
	 * Created again on every resetFrameLayout; puzzleMaskBitmap is decoded by the lazyLoad
	 * background task, reused on rebuilds and recycled in onInvisible.
	 */
	private ImageView mBgImageView;
	private Bitmap puzzleMaskBitmap = null;
    private Future<?> bgFuture;
	private PuzzleTextViewChangeListener mPuzzleTextViewChangeListener;

	/**
	 * Receives taps on template text views; onViewCreated sets it to the host activity.
	 */
	public interface PuzzleTextViewChangeListener {
		void changeText(View view);
	}

	private TextView mEdit, mRotating, mFilp, mReset;
	/**
	 * Child index of the last long-pressed image view; every popup button acts on the document at
	 * this index.
	 */
	private int currentindex;
	TemplateBean mTemplateBean;

	/**
	 * Keyed by preset identifier, which is how each image placeholder names its preferred filter;
	 * presetFilters holds the same values as a list.
	 */
	Map<String, WLPresetFilter> presetFilterMap;
	List<WLPresetFilter> presetFilters;

	private String mPuzzleName;
	/**
	 * Index where the drag mask was first shown; movewMask falls back to it when it is given -1.
	 */
	int firstindex = 0;

	/**
	 * Arguments read back in onAttach: "puzzleName" for the template file, "photoPath" and
	 * "index".
	 */
	public static PuzzleFragment newInstance(Bundle arg) {
		PuzzleFragment fragment = new PuzzleFragment();
		fragment.setArguments(arg);
		return fragment;
	}

	/**
	 * 读取照片旋转角度
	 */
	public static int readPictureDegree(String path) {
		// Stays 0 for normal and mirrored orientations and when the file's EXIF data can't be
		// read, so the caller then skips rotation.
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			// 读取图片中相机方向信息
			int ori = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (ori) {
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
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

	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {

		// 旋转图片 动作
		Matrix matrix = new Matrix();
		// A 90 or 270 degree rotation swaps the bitmap's width and height; filtering is on because
		// the matrix is not axis-aligned scaling only.
		matrix.postRotate(angle);

		// 创建新的图片
		Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, true);

		return rotatedBitmap;
	}

	public PuzzleTextViewChangeListener getmPuzzleTextViewChangeListener() {
		return mPuzzleTextViewChangeListener;
	}

	public void setmPuzzleTextViewChangeListener(
			PuzzleTextViewChangeListener mPuzzleTextViewChangeListener) {
		this.mPuzzleTextViewChangeListener = mPuzzleTextViewChangeListener;
	}

	private ArrayList<String> photosPath = new ArrayList<String>();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// With no arguments, the name, paths and index keep their defaults.
		Bundle bundle = getArguments();
		if (bundle != null) {
			mPuzzleName = bundle.getString("puzzleName");// 文件夹的名字(布局文件)
			photosPath = (ArrayList<String>) bundle.getSerializable("photoPath");
			index = bundle.getInt("index");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A view is only inflated when a container is present; with no container the fragment has
		// no UI.
		if (container != null) {
			View view = inflater.inflate(R.layout.fragment_puzzle, null);
			return view;
		}
		return null;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Removes the window's decor background, so only the fragment's own views paint behind the
		// puzzle.
		getActivity().getWindow().getDecorView().setBackgroundDrawable(null);
		mFrameLayout = (CustomFrameLayout) view
				.findViewById(R.id.puzzle_content_layout);
		// The host activity must implement PuzzleTextViewChangeListener, or this cast throws
		// ClassCastException.
		setmPuzzleTextViewChangeListener((PuzzleTextViewChangeListener) getActivity());
		
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Order matters here. The bar height must be known before the screen height is reduced.
		// Presets must exist before lazyLoad looks them up. initDocument must fill the wrappers
		// before resetFrameLayout, because addItemImages builds nothing without them. The popup
		// must exist before the frame listener can show it.
		getBarHeight();
		mScreenHeight -= sbar;
		mScreenRatio = WApplication.mScreenRatio;
		presetFilterMap = WLPresetFilterStore.getInstance()
				.generatePresetFilterUnits(getActivity());
		presetFilters = new ArrayList<WLPresetFilter>(presetFilterMap.values());
		initDocument();
		resetFrameLayout(mPuzzleName, true);
		initPop();
		initListener();
		lazyLoad();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/*
	 * 初始化mWLDocumentPuzzleWrapper
	 */

	ArrayList<WLDocumentPuzzleWrapper> mWLDocumentPuzzleWrapper = new ArrayList<WLDocumentPuzzleWrapper>();
	/**
	 * Futures of the filter tasks started by lazyLoad and the reset button; onInvisible cancels
	 * and clears them.
	 */
	List<Future> taskFuture = new ArrayList<Future>();

	private void initDocument() {
		// Wraps every stored document once, in store order, and that order fixes which photo goes
		// to which placeholder until a drag swaps them.
		ArrayList<WLDocumentPuzzle> mWLDocumentPuzzles = (ArrayList<WLDocumentPuzzle>) WLDocumentPuzzleStore
				.getInstance().getmDocuments();
		for (WLDocumentPuzzle m : mWLDocumentPuzzles) {
			WLDocumentPuzzleWrapper wlDocumentPuzzleWrapper = new WLDocumentPuzzleWrapper(
					m, getActivity());
			mWLDocumentPuzzleWrapper.add(wlDocumentPuzzleWrapper);
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK with request code 10086, the code used by the edit button, is handled;
		// any other result is ignored.
		switch (resultCode) {
		case Activity.RESULT_OK:
			switch (requestCode) {
			case 10086:
				// Relies on sourceFileLsitCahce having one file per wrapper, written by the edit
				// button in the same order; each file is decoded and becomes both the document
				// source and the filter input.
				for (int i = 0; i < mWLDocumentPuzzleWrapper.size(); i++) {
					final int index = i;
					Bitmap bitmap = BitmapFactory
							.decodeFile(sourceFileLsitCahce.get(i)
									.getAbsolutePath());
					mWLDocumentPuzzleWrapper.get(i).getmDocument()
							.initDocument(bitmap);
					mWLDocumentPuzzleWrapper
							.get(i)
							.getmDocument()
							.generateDisplayedBitmapWithFilters(bitmap,
									getActivity(),
									new WLDocumentPuzzle.FilterListener() {

										@Override
										public void response(
												Bitmap resultBitmap,
												Bitmap sourceBitmap,
												boolean abortedByError) {
											// When filtering stops with an error, the unfiltered
											// source bitmap is shown instead.
											Bitmap bitmap = abortedByError ? sourceBitmap
													: resultBitmap;
											mWLDocumentPuzzleWrapper.get(index)
													.getmDocument()
													.initProcessedBitmap(bitmap);
											mScrollZoomImageViewList.get(index)
													.setImageBitmap(
															mWLDocumentPuzzleWrapper
																	.get(index)
																	.getmDocument()
																	.getProcessedBitmap());
											mScrollZoomImageViewList
													.get(index)
													.setTag(mWLDocumentPuzzleWrapper
															.get(index).getmDocument()
															.getProcessedBitmap());
											// The temporary file is deleted only after its own
											// filter callback has used the bitmap.
											sourceFileLsitCahce.get(index).delete();
										}

									});
				}
				break;
			}
		}
	}

	PopupWindow longClickpop;
	ImageView imageViewMask;

	private void initPop() {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.poplayout, null);
		// The popup is 142 dp wide and as tall as its content.
		longClickpop = new PopupWindow(view, Util.dip2px(142),
				ViewGroup.LayoutParams.WRAP_CONTENT, false);
		// Together with outside-touchable and focusable, the background drawable lets a touch
		// outside the popup dismiss it.
		longClickpop.setBackgroundDrawable(new BitmapDrawable());
		longClickpop.setOutsideTouchable(true);
		longClickpop.setFocusable(true);
		// Dismissal undoes what longClickEvent set up: the border mask is removed and the frame
		// layout stops intercepting touches.
		longClickpop.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				mFrameLayout.removeView(imageViewMask);
				mFrameLayout.setIntercept(false);
			}
		});
		mEdit = (TextView) view.findViewById(R.id.edit);
		mRotating = (TextView) view.findViewById(R.id.rotating);
		mFilp = (TextView) view.findViewById(R.id.flip);
		mReset = (TextView) view.findViewById(R.id.reset);

		mEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				System.out.println("devuser1");
				TCAgent.onEvent(getActivity(), "EDIT_EFFECT_BUTTOM");
				int i = 0;
				// The list is rebuilt each time, and the files are named cache1.jpg, cache2.jpg
				// and so on by 1-based wrapper position.
				sourceFileLsitCahce.clear();
				for (WLDocumentPuzzleWrapper item : mWLDocumentPuzzleWrapper) {
					File tempFile = new File(FileUtil.SD_PATH + "/cache"
							+ (i + 1) + ".jpg");
					BitmapUtil.storeImage(item.getmDocument().getSourceBitmap(), tempFile);
					sourceFileLsitCahce.add(tempFile);
					// After each source bitmap is saved, its cached source and processed copies
					// are dropped from the document's cache.
					item.getmDocument().getBitmapCache().remove("source_image");
					item.getmDocument().getBitmapCache().remove("processed_image");
					i++;
				}
				// Marks the long-pressed document as current, so the filter screen edits that one.
				WLDocumentPuzzleStore
						.getInstance()
						.setCurrentDocumentPuzzle(
								mWLDocumentPuzzleWrapper.get(currentindex)
										.getmDocument());
				Intent intents = new Intent(getActivity(),
						PhotoFiltersActivity.class);
				startActivityForResult(intents, 10086);
				longClickpop.dismiss();
			}
		});
		mRotating.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				System.out.println("devuser2");
				TCAgent.onEvent(getActivity(), "CLICK_FAST_ROTATION");
				// The document is changed first, and then the layout is rebuilt with showSource
				// false, so every view shows its processed bitmap.
				mWLDocumentPuzzleWrapper.get(currentindex).getmDocument()
						.rotateImage();
				resetFrameLayout(mPuzzleName, false);
			}
		});
		mFilp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				System.out.println("devuser3");
				TCAgent.onEvent(getActivity(), "CLICK_FLIP_BUTTON");
				mWLDocumentPuzzleWrapper.get(currentindex).getmDocument()
						.turnOverImage();
				resetFrameLayout(mPuzzleName, false);
			}
		});
		mReset.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				System.out.println("devuser4");
				TCAgent.onEvent(getActivity(), "CLICK_CLEAR_BUTTON");
				// Clears the document's edits, reloads its source from the shared cache and
				// applies the placeholder's preferred preset again.
				mWLDocumentPuzzleWrapper.get(currentindex).getmDocument()
						.resetBitmap();
				mWLDocumentPuzzleWrapper
						.get(currentindex)
						.getmDocument()
						.initDocument(
								PuzzleActivity.cache.get(mWLDocumentPuzzleWrapper
										.get(currentindex).getmDocument()
										.getmOriginalFilePath()));
				// The index is copied into a final local so the callback updates the view that was
				// pressed, even if another long press changes currentindex before filtering ends.
				final int index = currentindex;
				ImagePlaceholderBean imagePlaceholderBean = imagePlaceholderBeanArrayList
						.get(index);
				WLPresetFilter defaultPreset = presetFilterMap
						.get(imagePlaceholderBean
								.getPreferredPresetFilterIdentifier());
					LogUtil.d("devuser" + defaultPreset.mFilterName);
					mWLDocumentPuzzleWrapper.get(index).getmDocument()
							.getContent().setPresetFilter(defaultPreset);
					final WLDocumentPuzzle _currentDocument = mWLDocumentPuzzleWrapper
							.get(index).getmDocument();
					Future<?> future = ThreadPoolForFilter.getInstance()
							.generateBitmapWithFilters(
									_currentDocument.getSourceBitmap(),
									getActivity(), _currentDocument,
									new GPUImage.ResponseListener<Bitmap>() {
										@Override
										public void response(Bitmap item) {
											mWLDocumentPuzzleWrapper.get(index)
													.getmDocument()
													.initProcessedBitmap(item);
											mScrollZoomImageViewList
													.get(index)
													.setImageBitmap(mWLDocumentPuzzleWrapper
															.get(index)
															.getmDocument()
															.getProcessedBitmap());
											mScrollZoomImageViewList
													.get(index)
													.setTag(mWLDocumentPuzzleWrapper
															.get(index)
															.getmDocument()
															.getProcessedBitmap());
											// Rebuilds the layout once the new processed bitmap is
											// stored, so the result appears in place.
											resetFrameLayout(mPuzzleName, false);
										}
									});
					taskFuture.add(future);
				longClickpop.dismiss();
			}
		});

	}

	private void initListener() {
		// Image views are the first children of mFrameLayout, since resetFrameLayout adds them
		// before the poster and text views, so the indices in these callbacks match placeholder
		// indices.
		mFrameLayout.setOnChangeListener(new CustomFrameLayout.OnChanageListener() {

			@Override
			public void onChange(int from, int to) {
				// A negative index means the drag has no valid source or target. Swapping the
				// wrappers and rebuilding moves the two photos between their placeholders.
				if (from >= 0 && to >= 0) {
					System.out.println("from" + from + "to" + to);
					Collections.swap(mWLDocumentPuzzleWrapper, from, to);
					resetFrameLayout(mPuzzleName, false);
				}
			}

			@Override
			public void addMask(int index) {
				firstindex = index;
				ScrollZoomImageView child = (ScrollZoomImageView) mFrameLayout
						.getChildAt(index);
				// The border overlay copies the child's layout params, so it covers the same
				// rectangle, and it is added last so it draws above everything.
				imageViewMask = new ImageView(getActivity());
				imageViewMask.setLayoutParams(child.getLayoutParams());
				imageViewMask.setBackgroundResource(R.drawable.myborder);
				mFrameLayout.addView(imageViewMask);
			}

			@Override
			public void movewMask(int index) {
				if (index == -1) {
					index = firstindex;
				}
				ScrollZoomImageView child = (ScrollZoomImageView) mFrameLayout
						.getChildAt(index);
				imageViewMask.setLayoutParams(child.getLayoutParams());
				imageViewMask.setBackgroundResource(R.drawable.myborder);
				imageViewMask.invalidate();
			}

			@Override
			public void removeMask() {
				// While the popup is open the mask stays, and the popup's dismiss listener removes
				// it later.
				if (!longClickpop.isShowing()) {
					mFrameLayout.removeView(imageViewMask);
				}
			}

			@Override
			public void longClickEvent(int index) {
				currentindex = index;
				if (mFrameLayout != null
						&& mFrameLayout.getChildAt(index) != null) {
					int top = mFrameLayout.getChildAt(index).getTop();
					// A child whose top is less than 125 dp from the frame's top gets the popup
					// below it. Otherwise the popup is moved up by the child's height plus 163 dp,
					// which puts its top 163 dp above the child's top; at density 1 with a 300 px
					// child, the y offset is -463.
					if (top < Util.dip2px(125)) {
						longClickpop.showAsDropDown(mFrameLayout
								.getChildAt(index));
					} else {
						longClickpop.showAsDropDown(mFrameLayout
								.getChildAt(index),
								0,
								-mFrameLayout.getChildAt(index).getHeight()
										- Util.dip2px(163));
					}
					// Stops the frame layout from starting drags while the popup is open, until
					// the dismiss listener turns this off.
					mFrameLayout.setIntercept(true);
				}
			}
		});
	}

	@Override
	protected void lazyLoad() {
		// Does nothing unless the page is visible. Both loops use views and lists that
		// resetFrameLayout has already built.
		if (isVisible) {
			for (final TextView textView : mTextViewList) {
				textView.setBackgroundResource(R.drawable.animation11);
				// The loading animation is started from a runnable posted 10 ms later instead of
				// right away, so the background is already attached when it starts.
				textView.postDelayed(new Runnable() {

					@Override
					public void run() {
						AnimationDrawable mLoadingAnimation = (AnimationDrawable) textView
								.getBackground();
						mLoadingAnimation.start();
					}
				}, 10);
			}

			for (int i = 0 ; i< mScrollZoomImageViewList.size() ; i++) {
				final int index = i;
				ImagePlaceholderBean imagePlaceholderBean = imagePlaceholderBeanArrayList
				.get(i);
		        WLPresetFilter defaultPreset = presetFilterMap
				.get(imagePlaceholderBean
						.getPreferredPresetFilterIdentifier());

		        // Each pass restarts from the cached source and sets the placeholder's preset
		        // before filtering, so reshowing the page never filters an already filtered
		        // bitmap.
		        mWLDocumentPuzzleWrapper.get(index).getmDocument().resetBitmap();
		
				mWLDocumentPuzzleWrapper.get(index).getmDocument()
						.getContent().setPresetFilter(defaultPreset);
				mWLDocumentPuzzleWrapper
						.get(index)
						.getmDocument()
						.initDocument(
								PuzzleActivity.cache.get(mWLDocumentPuzzleWrapper
										.get(index).getmDocument()
										.getmOriginalFilePath()));
				final WLDocumentPuzzle _currentDocument = mWLDocumentPuzzleWrapper
						.get(index).getmDocument();
				Future<?> future = ThreadPoolForFilter.getInstance()
						.generateBitmapWithFilters(
								_currentDocument.getSourceBitmap(),
								getActivity(), _currentDocument,
								new GPUImage.ResponseListener<Bitmap>() {
									@Override
									public void response(Bitmap item) {
										mWLDocumentPuzzleWrapper.get(index)
												.getmDocument()
												.initProcessedBitmap(item);
										mScrollZoomImageViewList
												.get(index)
												.setImageBitmap(mWLDocumentPuzzleWrapper
														.get(index)
														.getmDocument()
														.getProcessedBitmap());
										// The tag always holds the bitmap the view shows: the
										// source after the first build, and the processed bitmap
										// once a filter result arrives.
										mScrollZoomImageViewList
												.get(index)
												.setTag(mWLDocumentPuzzleWrapper
														.get(index)
														.getmDocument()
														.getProcessedBitmap());

									}
								});
				taskFuture.add(future);
				
			}
			// The poster is decoded on a pool thread at the template's preferred size and handed
			// to the UI thread with a fade-in, so decoding never blocks the main thread.
			bgFuture = ThreadPoolForFilter.getInstance().submit(new Runnable() {
				
				@Override
				public void run() {
					int decodeBitmapx = mTemplateBean.getPreferredPosterSize().getWidth();
					int decodeBitmapy = mTemplateBean.getPreferredPosterSize().getHeight();
					String s = mTemplateFilePath + "/"
							+ mTemplateBean.getPosterImageName();
					puzzleMaskBitmap = BitmapUtil.decodeBitmap(s, decodeBitmapx,
							decodeBitmapy);
					mBgImageView.post(new Runnable() {
						
						@Override
						public void run() {
							if (mBgImageView != null) {
								mBgImageView.startAnimation(AnimationUtils.loadAnimation(mBgImageView.getContext(), R.anim.abc_fade_in));
								mBgImageView.setImageBitmap(puzzleMaskBitmap);
							}
						}
					});
				}
			});
		}
	}

	@Override
	protected void onInvisible() {
		super.onInvisible();
		// Cancels every filter task with interruption and clears the list, so the next lazyLoad
		// starts with a fresh set.
		for (Future future : taskFuture) {
			future.cancel(true);
		}
		taskFuture.clear();
		if (bgFuture != null && bgFuture.isDone() == false) {
			bgFuture.cancel(true);
		}
		// The bitmap is detached from the view before it is recycled, so the view never draws a
		// recycled bitmap; the next lazyLoad decodes it again.
		if (puzzleMaskBitmap != null) {
			mBgImageView.setImageBitmap(null);
			puzzleMaskBitmap.recycle();
			puzzleMaskBitmap = null;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	ArrayList<ImagePlaceholderBean> imagePlaceholderBeanArrayList = new ArrayList<ImagePlaceholderBean>();

	/**
	 * resetFrameLayout 模板
	 */
	public void resetFrameLayout(String templateName, boolean showSource) {
		// Removes all children and empties both view lists before building, so views from the last
		// build are never kept.
		if (mFrameLayout.getChildCount() != 0) {
			mFrameLayout.removeAllViews();
			mScrollZoomImageViewList.clear();
			mTextViewList.clear();
		}
		// Turns a preview image name into its JSON name, for example "t1_preview.jpg" becomes
		// "t1.json", and stores it back so later rebuilds reuse it.
		mPuzzleName = templateName.replace("_preview", "").replace(".jpg",
				".json");
		mTemplateBean = getTemplatePuzzleByJson(mPuzzleName);
		// A template that is missing or can't be parsed leaves the frame empty.
		if (mTemplateBean != null) {
			float width = mTemplateBean.getPreferredPosterSize().getWidth();
			float height = mTemplateBean.getPreferredPosterSize().getHeight();
			mTemplateRatio = width / height;

			// Fits the poster inside the screen. For example, with a template ratio of 0.667 and a
			// screen ratio of 0.6 the template is relatively wider, so a 1080 px screen gives 1080
			// x 1619 (1080 / 0.667, truncated).
			if (mTemplateRatio > mScreenRatio) {
				layoutWidth = (int) mScreenWidth;
				layoutHeight = (int) (mScreenWidth / mTemplateRatio);
			} else {
				layoutWidth = (int) (mScreenHeight * mTemplateRatio);
				layoutHeight = (int) mScreenHeight;
			}

			System.out.println("x" + layoutWidth + " y" + layoutHeight
					+ " mTemplateRatio" + mTemplateRatio + " mScreenRatio"
					+ mScreenRatio + " name " + templateName);
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mFrameLayout
					.getLayoutParams();
			layoutParams.width = layoutWidth;
			layoutParams.height = layoutHeight;
			mFrameLayout.setLayoutParams(layoutParams);
			// Scale from template units to pixels; a 1000-unit-wide poster in 1080 px gives 1.08,
			// and the two ratios differ only by int truncation.
			float ratio_width = layoutWidth / width;
			float ratio_height = layoutHeight / height;

			addItemImages(showSource, ratio_width, ratio_height);

			// Added after the image views and before the text views, so the poster draws over the
			// photos and the text draws over the poster.
			mBgImageView = new ImageView(getActivity());
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					layoutWidth, layoutHeight);
			if (puzzleMaskBitmap != null) {
				mBgImageView.setImageBitmap(puzzleMaskBitmap);
			}
			mFrameLayout.addView(mBgImageView, params);

			ArrayList<TextPlaceholderBean> textPlaceholderBeanArrayList = mTemplateBean
					.getTextPlaceholders();

			if (textPlaceholderBeanArrayList != null) {
				for (int j = 0; j < textPlaceholderBeanArrayList.size(); j++) {
					TextPlaceholderBean textPlaceholderBean = textPlaceholderBeanArrayList
							.get(j);
					TextView textView = new TextView(getActivity());
					FrameLayout.LayoutParams textparams = new FrameLayout.LayoutParams(
							(int) (textPlaceholderBean.getWidth() * ratio_width),
							(int) (textPlaceholderBean.getHeight() * ratio_height));
					// Margins place the top-left corner at the center minus half the size; for
					// example, center x 500 with width 400 at ratio 1.08 gives a left margin of
					// (500 - 200) * 1.08 = 324.
					textparams
							.setMargins(
									(int) ((textPlaceholderBean.getCenter()
											.getX() - textPlaceholderBean
											.getWidth() / 2) * ratio_width),
									(int) ((textPlaceholderBean.getCenter()
											.getY() - textPlaceholderBean
											.getHeight() / 2) * ratio_height),
									0, 0);
					textView.setText(textPlaceholderBean.getText());
					textView.setTextColor(Color.parseColor(textPlaceholderBean
							.getTextColor()));
					int gravity = textPlaceholderBean.getTextAlignment();// 0左 1中
																			// 2右
					if (gravity == 0) {
						textView.setGravity(Gravity.LEFT);
					} else if (gravity == 1) {
						textView.setGravity(Gravity.CENTER);
					} else {
						textView.setGravity(Gravity.RIGHT);
					}
					// setTextSize takes sp, so the pixel height is divided by density * 1.5. For
					// example, height 100 at ratio 1.08 and density 3 gives 108 / 4.5 = 24 sp,
					// about 72 px at the default font scale.
					textView.setTextSize((float) (textPlaceholderBean
							.getHeight() * ratio_height / (WApplication
							.getmScreenDensity() * 1.5)));
					textView.setRotation(textPlaceholderBean.getRotationAngle());
					// The id comes from the view's own hash code.
					textView.setId(textView.hashCode()); // hashcode获取
					textView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (mPuzzleTextViewChangeListener != null) {
								mPuzzleTextViewChangeListener.changeText(v);
							}
						}
					});
					mTextViewList.add(textView);
					mFrameLayout.addView(textView, textparams);
				}
			}
		}
	}

	/**
	 * Temporary files written by the edit button, one per wrapper in wrapper order;
	 * onActivityResult reads them and deletes each one.
	 */
	private ArrayList<File> sourceFileLsitCahce = new ArrayList<File>();

	/**
	 * showSource 为 true 时显示原图，否则显示处理后的图
	 */
	private void addItemImages(boolean showSource, float ratio_width,
			float ratio_height) {
		// Builds nothing without documents. Otherwise wrapper i must exist for each placeholder i,
		// or get(i) throws IndexOutOfBoundsException.
		if (mWLDocumentPuzzleWrapper.size() != 0) {
			imagePlaceholderBeanArrayList = mTemplateBean
					.getImagePlaceholders();
			for (int i = 0; i < imagePlaceholderBeanArrayList.size(); i++) {
				ImagePlaceholderBean imagePlaceholderBean = imagePlaceholderBeanArrayList
						.get(i);
				ScrollZoomImageView imageView;
				// A placeholder with a non-empty mask name gets a view built around the mask
				// image, loaded at the placeholder's pixel size.
				if (imagePlaceholderBean.getMaskImageName() != null
						&& !imagePlaceholderBean.getMaskImageName().equals("")) {
					String s = mTemplateFilePath + "/"
							+ imagePlaceholderBean.getMaskImageName();
					Bitmap maskBitmap = BitmapCache.getInstance().getBitmap(s,(int)
							(imagePlaceholderBean.getWidth() * ratio_width),(int)
							(imagePlaceholderBean.getHeight() * ratio_height));
					imageView = new ScrollZoomImageView(getActivity(),
							maskBitmap);
				} else {
					imageView = new ScrollZoomImageView(getActivity());
				}
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						(int) (imagePlaceholderBean.getWidth() * ratio_width),
						(int) (imagePlaceholderBean.getHeight() * ratio_height));
				params.setMargins(
						(int) ((imagePlaceholderBean.getCenter().getX() - imagePlaceholderBean
								.getWidth() / 2) * ratio_width),
						(int) ((imagePlaceholderBean.getCenter().getY() - imagePlaceholderBean
								.getHeight() / 2) * ratio_height), 0, 0);
				BitmapFactory.Options op = new BitmapFactory.Options();
				op.inJustDecodeBounds = true;
				String photoPath = mWLDocumentPuzzleWrapper.get(i)
						.getmDocument().getmOriginalFilePath();
				// The bounds come from the file as stored, before any EXIF rotation. For 90 and
				// 270 degrees the rotated bitmap's sides are the other way round, so they are taken
				// the other way round here, before the size that covers the placeholder is worked out.
				BitmapFactory.decodeFile(photoPath, op);// 不加载bitmap的方式获取图片的宽高
				int degree= readPictureDegree(photoPath);
				float bitmapWidth = degree == 0 || degree == 180 ? op.outWidth : op.outHeight;// 图片的原始宽
				float bitmapHeight = degree == 0 || degree == 180 ? op.outHeight : op.outWidth;// 图片的原始高
				int coverWidth;
				int coverHeight;
				float width = (float) imagePlaceholderBean.getWidth();
				float height = (float) imagePlaceholderBean.getHeight();
				// Cover fit: the photo is sized so it fills the placeholder on both sides, with
				// the overflow cropped by the view. For example, a 200x100 placeholder
				// (placeholderRatio = 2.0), a 4000x3000 photo (bitmapRatio ≈ 1.33) and both ratios
				// 1.5 give coverWidth = 300 and coverHeight = 200 / 1.33 * 1.5 = 225.
				float placeholderRatio = width / height;
				float bitmapRatio = bitmapWidth / bitmapHeight;
				if (placeholderRatio > bitmapRatio) {
					coverWidth = (int) (imagePlaceholderBean.getWidth() * ratio_width);
					coverHeight = (int) (imagePlaceholderBean.getWidth() / bitmapRatio * ratio_height);
				} else {
					coverWidth = (int) (imagePlaceholderBean.getHeight() * bitmapRatio
							* ratio_width);
					coverHeight = (int) (imagePlaceholderBean.getHeight() * ratio_height);
				}
				// 显示尺寸越小，缓存图放大倍数越大
				int cacheWidth;
				int cacheHeight;
				// Bands by displayed height: below 300 the cache size is scaled by 2.5, from 300
				// to 499 by 2, from 500 to 649 by 1.5, and from 650 up by 1. For example, a cover
				// of 300 x 225 falls in the first band and gives 750 x 562.
				if (coverHeight < 300) {
					cacheWidth = (int) (coverWidth * 2.5);
					cacheHeight = (int) (coverHeight * 2.5);
				} else if (coverHeight >= 300 && coverHeight < 500) {
					cacheWidth = coverWidth * 2;
					cacheHeight = coverHeight * 2;
				} else if (coverHeight >= 500 && coverHeight < 650) {
					cacheWidth = (int) (coverWidth * 1.5);
					cacheHeight = (int) (coverHeight * 1.5);
				} else {
					cacheWidth = coverWidth;
					cacheHeight = coverHeight;
				}
				// The photo is decoded only when the shared cache has no entry for its path, so it
				// keeps the size it was first cached at. It is decoded within the screen size,
				// rotated by its EXIF degree and scaled to the cache size.
				if (PuzzleActivity.cache.get(photoPath) == null) {
					Bitmap tempBitmap = BitmapUtil.decodeBitmap(photoPath,
							(int) mScreenWidth, (int) mScreenHeight);
					Bitmap newbitmap = rotaingImageView(degree, tempBitmap);
					com.vellefen.core.utils.LogUtil.array("size ",mScreenWidth,mScreenHeight,tempBitmap.getWidth(),tempBitmap.getHeight());
					PuzzleActivity.cache
							.put(photoPath, Bitmap.createScaledBitmap(
									newbitmap, cacheWidth, cacheHeight, true));
				}
				// On the first build each document starts from its cached source; later rebuilds
				// show the processed bitmap the document already holds.
				if (showSource) {
					mWLDocumentPuzzleWrapper
							.get(i)
							.getmDocument()
							.initDocument(PuzzleActivity.cache.get(photoPath));
					imageView.setImageBitmap(mWLDocumentPuzzleWrapper.get(i)
							.getmDocument().getSourceBitmap());
					imageView.setTag(mWLDocumentPuzzleWrapper.get(i)
							.getmDocument().getSourceBitmap());

				} else {
					imageView
							.setImageBitmap(mWLDocumentPuzzleWrapper.get(i)
									.getmDocument().getProcessedBitmap());
					imageView.setTag(mWLDocumentPuzzleWrapper.get(i)
							.getmDocument().getProcessedBitmap());
				}
				// The view takes the placeholder's rotation.
				imageView.setRotation(imagePlaceholderBean.getRotationAngle());
				mFrameLayout.addView(imageView, params);

				mScrollZoomImageViewList.add(imageView);
			}
		}
	}

	/**
	 * 获取statusbar高度
	 */
	public void getBarHeight() {
		/*
		 * 以反射获取R$dimen状态栏 高度status_bar_height
		 */
		try {
			// Reads the status bar height id from the platform's internal dimen class by
			// reflection; if anything fails, sbar stays 0 and the screen height is not reduced.
			Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");
			Object dimens = dimenClass.newInstance();
			Field field = dimenClass.getField("status_bar_height");
			int resourceId = Integer.parseInt(field.get(dimens).toString());
			sbar = getResources().getDimensionPixelSize(resourceId);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * 根据文件名读取模板
	 */
	public TemplateBean getTemplatePuzzleByJson(String name) {
		// Gets the JSON text from the template folder and maps it onto TemplateBean.
		String json = getJsonObject(name);
		return JsonUtil.getInstance().fromJson(json, TemplateBean.class);
	}

	public String getJsonObject(String jsonName) {
		// Sizes the buffer from available() and fills it with one read, then decodes the bytes as
		// UTF-8. Any failure is logged and null is returned.
		File file = new File(mJsonPath, jsonName);
		int lenght = 0;
		String json = null;
		try (FileInputStream resultInputStream = new FileInputStream(file)) {
			lenght = resultInputStream.available();
			byte[] buffer = new byte[lenght];
			resultInputStream.read(buffer);
			json = EncodingUtils.getString(buffer, "UTF-8");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return json;
	}
}
