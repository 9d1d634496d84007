/*
 * Lets the user restyle the photo of the current puzzle document with a preset filter and three
 * sliders for exposure, vibrance and skin buffing, previewing on a screen-sized copy. onCreate
 * binds the views, then initData loads the document. initDocument builds the rotated preview,
 * backs up the document's filters, and sets the list selection and slider positions from them;
 * initListener then hooks up the controls. Every change writes to the document, either directly or
 * through mDocumentWrapper, and calls renderFilter, whose callback puts the result in the image
 * view. quit restores the backup before closing, ok keeps the changes, and both leave with
 * RESULT_OK.
 */
package com.vellefen.sugarpuzzle.activitys;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.tendcloud.tenddata.TCAgent;
import com.vellefen.core.BaseActivity;
import com.vellefen.core.utils.LogUtil;
import com.vellefen.lightroom.core.WLProcessUnit;
import com.vellefen.lightroom.core.util.BitmapUtil;
import com.vellefen.lightroom.service.WLPresetFilter;
import com.vellefen.lightroom.service.WLPresetFilterStore;
import com.vellefen.lightroom.service.puzzle.WLDocumentPuzzle;
import com.vellefen.lightroom.service.puzzle.WLDocumentPuzzleStore;
import com.vellefen.lightroom.service.puzzle.WLDocumentPuzzleWrapper;
import com.vellefen.sugarpuzzle.R;
import com.vellefen.sugarpuzzle.UIManager;
import com.vellefen.sugarpuzzle.WApplication;
import com.vellefen.sugarpuzzle.adapter.FilterAdapter;
import com.vellefen.sugarpuzzle.customview.SimpleHorizontalListView;
import com.vellefen.sugarpuzzle.utils.MemInfo;
import com.vellefen.sugarpuzzle.utils.Util;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PhotoFiltersActivity extends BaseActivity {
	@InjectView(R.id.photo_filter_container)
	LinearLayout mPhotoFilterContainer;

	@InjectView(R.id.filtered_photo)
	ImageView mFilteredPhoto;

	@InjectView(R.id.filter_quit)
	ImageView mFilterQuit;

	@InjectView(R.id.filter_show)
	ImageView mFilterShow;

	@InjectView(R.id.filter_ok)
	ImageView mFilterOk;

	@InjectView(R.id.filter_bottom)
	ViewGroup mBtnBottom;

	@InjectView(R.id.filter_btn_container)
	ViewGroup mFilterContainer;

	@InjectView(R.id.filter_list)
	SimpleHorizontalListView mFilterList;

	@InjectView(R.id.filter_light_seek)
	SeekBar mLightSeekBar;

	@InjectView(R.id.filter_color_seek)
	SeekBar mColorSeekBar;

	@InjectView(R.id.filter_skin_seek)
	SeekBar mSkinSeekBar;

	/**
	 * The filter panel starts shown. This flag flips only when a slide animation ends, and
	 * doAnimaling blocks taps while one runs.
	 */
	private boolean isFiltersOpen = true;
	private boolean doAnimaling = false;
	/**
	 * Distance in pixels the bottom bar slides when the panel hides; it is set in initData.
	 */
	private int mAnimalHeight;
	private DecelerateInterpolator mInterpolator;
	// 用来显示的原图片
	private Bitmap screenSourceBitmap;


	private FilterAdapter mFilterAdapter;
	private WLDocumentPuzzle mDocument;
	private WLDocumentPuzzleWrapper mDocumentWrapper;
	/**
	 * Last bitmap shown by renderFilter: either the filtered result or, on error, the backup.
	 */
	private Bitmap mBitmapForShow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_filter);
		ButterKnife.inject(this);
		initData();
		initListener();
		LogUtil.d("当前总内存"+MemInfo.getmem_TOLAL());
		LogUtil.d("剩余内存"+MemInfo.getmem_UNUSED(this));
	}

	@Override
	public void initData() {
		super.initData();
		// With no current document the activity shows a toast and finishes, and none of the view
		// setup below runs.
		mDocument = WLDocumentPuzzleStore.getInstance().getCurrentDocumentPuzzle();
		if (mDocument == null) {
			UIManager.showToast(getString(R.string.document_content_null));
			finish();
		} else {
			// initDocument must run before the adapter is built, because it sets mSelectedIndex
			// from the document's filter.
			initDocument();
			// The adapter list holds the values of a fresh map from generatePresetFilterUnits, in
			// iteration order. initDocument counted positions over its own map from the same call.
			List<WLPresetFilter> filters = new ArrayList<WLPresetFilter>(WLPresetFilterStore.getInstance().generatePresetFilterUnits(me).values());
			mFilterAdapter = new FilterAdapter(me, filters);
			mFilterAdapter.setSelected(mSelectedIndex);
			int hWidth = (int) getResources().getDimension(R.dimen.filter_horizontal_width);
			int padding = Util.dip2px(5);
			mFilterList.setHorizontalSpace(padding);
			mFilterList.setVerticalSpace(padding);
			mFilterList.setAdapter(mFilterAdapter,hWidth);
			// The slide distance is three times the filter_type_height dimension plus
			// Util.dip2px(103).
			mAnimalHeight = (int) (getResources().getDimension(R.dimen.filter_type_height)*3) + Util.dip2px(103);
			// A factor above 1 makes the slide slow down more sharply toward its end than the
			// default curve.
			mInterpolator = new DecelerateInterpolator(2.5f);
		}
	}

	@Override
	public void initListener() {
		super.initListener();

		// Picking a filter moves the highlight, sets the preset directly on the document content,
		// then re-renders.
		mFilterList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				WLPresetFilter filter = mFilterAdapter.getItem(position);
				mFilterAdapter.setSelected(position);
				mFilterAdapter.notifyDataSetChanged();
				mDocument.getContent().setPresetFilter(filter);
				renderFilter();
			}
		});
		mColorSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			// Starts at the progress initDocument set, used if tracking stops before any progress change.
			int VibranceProgress = mColorSeekBar.getProgress();
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				VibranceProgress = progress;
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// The preview renders once, when the finger lifts, rather than on every progress
				// step; the last recorded progress is mapped through range onto the 0 to 1
				// vibrance scale.
				mDocumentWrapper
						.setFilter(WLDocumentPuzzleWrapper.FilterType.Vibrance.toString(), range(VibranceProgress, VibranceStart, VibranceEnd));
				renderFilter();
			}
		});
		mLightSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			int ExposureProgress = mLightSeekBar.getProgress();
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				ExposureProgress = progress;
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Exposure uses the full -1 to 1 scale, so the centre position 50 maps to 0.
				mDocumentWrapper
						.setFilter(WLDocumentPuzzleWrapper.FilterType.Exposure.toString(), range(ExposureProgress, ExposureStart, ExposureEnd));
				renderFilter();
			}
		});
		mSkinSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			int SkinProgress = mSkinSeekBar.getProgress();
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				SkinProgress = progress;
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// The skin scale runs from 1 down to 0, so more progress gives a lower degree.
				mDocumentWrapper
						.setFilter(WLDocumentPuzzleWrapper.FilterType.SkinBuffing.toString(), range(SkinProgress, SkinBuffingStart, SkinBuffingEnd));
				renderFilter();
			}
		});
	}

	/**
	 * Degree ranges that slider progress 0 to 100 maps onto through range, and back through
	 * unRange. The skin pair is reversed, so its bar runs backwards. Each pair has distinct ends,
	 * so unRange never divides by zero.
	 */
	private final float SkinBuffingStart = 1f,SkinBuffingEnd = 0f;
	private final float VibranceStart = 0f,VibranceEnd = 1f;
	private final float ExposureStart = -1f,ExposureEnd = 1f;

	/**
	 * Default list selection, position 1. It is kept when the document's filter name matches no
	 * key.
	 */
	private int mSelectedIndex = 1;
	private void initDocument() {
		// The preview box is the screen width less 40 dp and the screen height less 200 dp; the
		// image view is sized to this box below.
		int maxWidth = WApplication.requestScreenWidth() - Util.dip2px(40);
		int maxHeight = WApplication.requestScreenHeight() - Util.dip2px(200);
		com.vellefen.lightroom.core.util.LogUtil.array("maxWidth",maxWidth,maxHeight,mDocument.getmOriginalFilePath());
		// If decoding runs out of memory, the activity closes and returns before anything else is
		// set up, including the backup and the first render.
		try {
			screenSourceBitmap = resizeImage(mDocument.getmOriginalFilePath(), maxWidth, maxHeight);
		} catch (OutOfMemoryError e) {
			UIManager.showToast(getString(R.string.memory_leak));
			finish();
			return;
		}
		mFilteredPhoto.setImageBitmap(screenSourceBitmap);
		com.vellefen.lightroom.core.util.LogUtil.array("resize",screenSourceBitmap.getWidth(), screenSourceBitmap.getHeight());
		mFilteredPhoto.getLayoutParams().width = maxWidth;
		mFilteredPhoto.getLayoutParams().height = maxHeight;
		// The backup is taken before any slider or filter change, so that quit can restore it with
		// recoverPreFilters.
		mDocument.backupPreFilters();

		mDocumentWrapper = new WLDocumentPuzzleWrapper(mDocument, me);
		Map<String, WLPresetFilter> preFilters = WLPresetFilterStore.getInstance().generatePresetFilterUnits(me);
		if(mDocument.getContent().getPresetFilter() != null){
			WLPresetFilter presetFilter = mDocument.getContent().getPresetFilter();
			int count = 0;
			// Counts entries in map iteration order until a key equals the current filter name,
			// giving that filter's list position.
			for(Map.Entry<String,WLPresetFilter> entry : preFilters.entrySet()){
				if (entry.getKey().equals(presetFilter.mFilterName)) {
					mSelectedIndex = count;
					break;

				}
				count++;
			}

		}
		if (mDocument.getContent().getExposureUnit() != null) {
			WLProcessUnit unit = mDocument.getContent().getExposureUnit();
			float degree =  unit.getDegree();
			// Turns the stored degree back into bar progress; for example, exposure 0.5 gives 75.
			int progress = unRange(degree,ExposureStart,ExposureEnd);
			com.vellefen.lightroom.core.util.LogUtil.d("progress"+progress);
			mLightSeekBar.setProgress(progress);
		} else {
			// Without an exposure unit the bar sits in the centre, which range maps to exposure 0.
			mLightSeekBar.setProgress(50);
		}
		if (mDocument.getContent().getVibranceUnit() != null) {
			WLProcessUnit unit = mDocument.getContent().getVibranceUnit();
			float degree =  unit.getDegree();
			int progress = unRange(degree, VibranceStart, VibranceEnd);
			com.vellefen.lightroom.core.util.LogUtil.d("progress"+progress);
			mColorSeekBar.setProgress(progress);
		} else {
			// Progress 0 here corresponds to vibrance degree 0.
			mColorSeekBar.setProgress(0);
		}
		if (mDocument.getContent().getSkinBuffingFilterUnit() != null) {
			WLProcessUnit unit = mDocument.getContent().getSkinBuffingFilterUnit();
			float degree =  unit.getDegree();
			int progress = unRange(degree, SkinBuffingStart, SkinBuffingEnd);
			com.vellefen.lightroom.core.util.LogUtil.d("progress"+progress);
			mSkinSeekBar.setProgress(progress);
		} else {
			// Progress 0 on the reversed skin scale corresponds to degree 1.
			mSkinSeekBar.setProgress(0);
		}

		// With no preset filter on the document, the second filter is applied, but only when more
		// than two exist. This matches the default mSelectedIndex of 1.
		if(mDocument.getContent().getPresetFilter() == null) {
			List<WLPresetFilter> preFilterArray = new ArrayList<WLPresetFilter>(preFilters.values());
			if(preFilterArray != null && preFilterArray.size() > 2) {
				WLPresetFilter filter = preFilterArray.get(1);
				com.vellefen.lightroom.core.util.LogUtil.d(filter.mFilterName);
				mDocument.getContent().setPresetFilter(filter);
			}
		}
		// First render, from the freshly built preview.
		renderFilter();
	}

	private Bitmap resizeImage(String path, int w, int h) {
		LogUtil.d("剩余内存"+MemInfo.getmem_UNUSED(this)+" w "+Math.max(w, h));
		// The larger of the two box sides is passed to the decoder as its size bound.
		Bitmap resultImage = BitmapUtil.decodeBitmap(path, Math.max(w, h), false);
		int angle = 0;
		ExifInterface ei = null;
		try {
			// If the EXIF data cannot be read, ei stays null and the image is not rotated.
			// Unlisted orientation tags, including mirrored ones, also give angle 0.
			ei = new ExifInterface(path);
		} catch (IOException e) {
		}
		if (ei != null) {
			int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
			switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					angle = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					angle = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					angle = 270;
					break;
				default:
					angle = 0;
			}
		}
		Matrix matrix = new Matrix();
		// EXIF rotation comes first, and the document's operations are appended after it in list
		// order. With angle 90 and operations [0, 1], the image turns 180 degrees in total and is
		// then mirrored.
		matrix.postRotate(angle);
		// 0 rotates by 90 degrees, any other operation flips horizontally
		for (int op : mDocument.getContent().rotateOperation) {
			if (op == 0) {
				matrix.postRotate(90);
			} else {
				matrix.postScale(-1, 1);
			}
		}
		// Applying the matrix produces a new bitmap whose width and height swap after an odd
		// number of quarter turns; true turns on filtering while transforming.
		Bitmap bitmap = Bitmap.createBitmap(resultImage, 0, 0, resultImage.getWidth(), resultImage.getHeight(), matrix, true);
		return bitmap;
	}

	private void renderFilter() {
		// Always renders from screenSourceBitmap, the unfiltered rotated preview, so the current
		// settings are applied to the original and never stacked onto an earlier result.
		mDocument.generateDisplayedBitmapWithFilters(screenSourceBitmap, me, new WLDocumentPuzzle.FilterListener() {
			@Override
			public void response(Bitmap editingBitmap, Bitmap backUpbitmap, boolean isError) {
				// On error the backup bitmap is shown instead, and the user gets the memory toast.
				if (isError) {
					mBitmapForShow = backUpbitmap;
					UIManager.showToast(getString(R.string.memory_leak));
				} else {
					mBitmapForShow = editingBitmap;
				}
				com.vellefen.lightroom.core.util.LogUtil.array(mBitmapForShow.getWidth(),mBitmapForShow.getHeight());

				mFilteredPhoto.setImageBitmap(mBitmapForShow);
			}
		});

	}

	@OnClick(R.id.filter_show)
	public void showFilters() {
		// Taps while a slide is running are ignored.
		if (!doAnimaling) {
			if (isFiltersOpen) {

				// Hiding: slides the bottom bar down by mAnimalHeight over 220 ms. setFillAfter
				// holds the moved position until the end callback sets the container GONE and
				// clears the animation.
				TranslateAnimation animation =

						new TranslateAnimation(0,0,0,mAnimalHeight);
				animation.setDuration(220);
				animation.setInterpolator(mInterpolator);
				animation.setFillAfter(true);
				animation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						doAnimaling = true;
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						doAnimaling = false;
						mFilterContainer.setVisibility(View.GONE);
						isFiltersOpen = !isFiltersOpen;
						mBtnBottom.clearAnimation();
						mFilterShow.setImageResource(R.drawable.sc_edit_fx_open);
					}



					@Override
					public void onAnimationRepeat(Animation animation) {

					}
				});
				mBtnBottom.startAnimation(animation);

			} else {

				// Showing: the container is made visible first, then the bar slides up from
				// mAnimalHeight below back to its place. Fill-after is not needed because the
				// slide ends at offset 0.
				TranslateAnimation animation =

						new TranslateAnimation(0,0,mAnimalHeight,0);
				animation.setDuration(220);

				animation.setInterpolator(mInterpolator);
				animation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						doAnimaling = true;
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						doAnimaling = false;
						mFilterShow.setImageResource(R.drawable.sc_edit_fx_hide);
						isFiltersOpen = !isFiltersOpen;
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}
				});
				mFilterContainer.setVisibility(View.VISIBLE);

				mBtnBottom.startAnimation(animation);

			}
		}
	}

	protected float range(int i, float start, float end) {
		// Computes (end - start) * i / 100 + start. Dividing an integer by 100 always terminates,
		// so no scale is needed. For example, i = 75 with -1 to 1 gives 2 * 0.75 - 1 = 0.5.
		BigDecimal progress = new BigDecimal(i).divide(BigDecimal.valueOf(100));
		BigDecimal startValue = new BigDecimal(start);
		BigDecimal endValue = new BigDecimal(end);
		return endValue.subtract(startValue).multiply(progress).add(startValue).floatValue();
	}

	protected int unRange(float degree, float start, float end){
		com.vellefen.lightroom.core.util.LogUtil.array(degree,start,end);
		// Rounding the float to four places first removes binary noise, so 0.7f, stored as
		// 0.69999998..., becomes 0.7000.
		BigDecimal degreeValue = new BigDecimal(degree).setScale(4,BigDecimal.ROUND_HALF_UP);
		BigDecimal startValue = new BigDecimal(start);
		BigDecimal endValue = new BigDecimal(end);
		// The fraction is rounded half-up to two places and then scaled by 100. For example, skin
		// degree 0.7 gives (0.7 - 1) / (0 - 1) = 0.30, so progress 30. A two-place fraction times
		// 100 is whole, so intValue loses nothing.
		BigDecimal bigPercent = degreeValue.subtract(startValue).divide(endValue.subtract(startValue), 2, BigDecimal.ROUND_HALF_UP);
		return bigPercent.multiply(BigDecimal.valueOf(100)).intValue();
	}



	@OnClick(R.id.filter_quit)
	public void quit() {
		// Restores the filters saved by backupPreFilters in initDocument, discarding every change
		// made on this screen.
		mDocument.recoverPreFilters();
		finish();
	}

	@OnClick(R.id.filter_ok)
	public void ok() {

		// Records an analytics event. The edits are already on the document, so closing is enough
		// to keep them.
		TCAgent.onEvent(me, "SAVE_EDIT_EFFECT");

		finish();
	}

	@Override
	public void finish() {
		// Every exit, including quit, ok and the toast-and-close paths, returns RESULT_OK, so a
		// caller cannot tell them apart by result code.
		setResult(RESULT_OK);
		super.finish();
	}
}
