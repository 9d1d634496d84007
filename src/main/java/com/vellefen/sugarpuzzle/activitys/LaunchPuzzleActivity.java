/*
 * Runs the home screen. It applies the saved language, checks for a new version, shows a
 * horizontal strip of template previews that scrolls by itself, offers a start button that opens
 * PhotoPickActivity, and has a pop-up menu for settings, feedback, update and exit. A scheduled
 * executor fires every 16 ms and, while scrollFlag is true, posts message 0 to the main-thread
 * handler, which scrolls the strip to offset and then moves offset on by delta. stopAutoScrolling
 * ends the ticks when offset reaches 5000 or the activity is destroyed, and onResume restarts
 * them. Back must be pressed twice within two seconds to leave.
 */
package com.vellefen.sugarpuzzle.activitys;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.koushikdutta.ion.Ion;
import com.tendcloud.tenddata.TCAgent;
import com.vellefen.core.BaseActivity;
import com.vellefen.core.utils.ActivityUtil;
import com.vellefen.core.utils.LogUtil;
import com.vellefen.sugarpuzzle.R;
import com.vellefen.sugarpuzzle.UIManager;
import com.vellefen.sugarpuzzle.customview.HScrollListView;
import com.vellefen.sugarpuzzle.customview.HorizontalListView;
import com.vellefen.sugarpuzzle.manager.AppUpdateManager;
import com.vellefen.sugarpuzzle.utils.BitmapUtil;
import com.vellefen.sugarpuzzle.utils.SharedPreferencesUtil;
import com.vellefen.sugarpuzzle.utils.Util;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class LaunchPuzzleActivity extends BaseActivity {
	
	/**
	 * Built-in previews, used when no downloaded preview templates exist; DefaultPreviewAdapter
	 * cycles through them by position modulo the array length.
	 */
	private static final int[] DEFAULT_PREVIEW_IDS = new int[] {
		R.drawable.preview_1_1,
		R.drawable.preview_1_2,
		R.drawable.preview_2_1,
		R.drawable.preview_2_2,
		R.drawable.preview_3_1,
		R.drawable.preview_3_2,
		R.drawable.preview_4_1,
		R.drawable.preview_4_3,
		R.drawable.preview_5_1,
		R.drawable.preview_5_4
	};
	
	/**
	 * Positions in the options list; their order must match R.array.home_more_options and
	 * ICONS_RESID in OptionsAdapter.
	 */
	private final int SETTINGS = 0;
	private final int FEEDBACK = 1;
	private final int UPDATE   = 2;
	private final int EXIT     = 3;
	/**
	 * 选项弹出框
	 */
    private PopupWindow        cPopupOptions;  
	/**
	 * Shared by both preview adapters and created on the first row either of them builds.
	 */
	private LayoutInflater inflater;
	/**
	 * The ViewHolder
	 */
	private ViewHolder viewHolder;
	/**
	 * Bound with findViewById in initView rather than by injection, and scrolled only from the
	 * handler.
	 */
	HScrollListView mHListView;
	HorizontalListView mListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The locale is set before setContentView, so the layout is inflated with the chosen
		// language's strings.
		initLanguage();
		setContentView(R.layout.activity_main);
		ButterKnife.inject(this);
		checkUpdate();
		initView();
		initListener();
		initData();
	}

	ScheduledExecutorService service;
	ScheduledFuture future;
	/**
	 * Pixels added per tick. offset starts at one step, so the first tick scrolls to 2 and leaves
	 * offset at 4.
	 */
	private int delta = 2;
	private int offset = delta;
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				mHListView.scrollTo(offset);
				offset += delta;
				if(offset >= 5000){
					stopAutoScrolling();
				}
				break;

			default:
				break;
			}
		}
	};
	
	public void autoScrollListView(){
		// Each call creates a new two-thread executor; the task runs at once and then every 16 ms,
		// and it posts nothing while scrollFlag is false.
		service = Executors.newScheduledThreadPool(2);

		Runnable task = new Runnable() {
			@Override
			public void run() {
				if(scrollFlag){
					handler.sendEmptyMessage(0);
				}
			}
		};


		future = service.scheduleAtFixedRate(task, 0, 16, TimeUnit.MILLISECONDS);
	}
	
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public void moveScrollView(){
		mListView.scrollBy(5, 0);
	}
	/**
	 * Setting future to null is what lets onResume restart the ticks; a second call finds it null
	 * and does nothing.
	 */
	public void stopAutoScrolling(){
		if(future != null){
			future.cancel(true);
			service.shutdown();
			future = null;
		}
	}
	
	/**
	 * Also records an analytics event through TCAgent after starting the photo picker.
	 */
	@OnClick(R.id.begin_puzzle)
	public void beginOnclick(){
		Intent intent = new Intent(this, PhotoPickActivity.class);
		startActivity(intent);
		TCAgent.onEvent(me, "luncher_start_button");
	}

	/**
	 * Written on the main thread in onPause and onResume and read on the executor thread. While it
	 * is false the ticks keep running but post nothing, so offset does not move.
	 */
	private boolean scrollFlag = true;
	/**
	 * Fixed height of every preview image, 144 dp converted to pixels; each width is derived from
	 * it.
	 */
	private final int ImageHeight = Util.dip2px(144);

	@Override
	protected void onPause() {
		super.onPause();
		scrollFlag = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		scrollFlag = true;
		// Resets the position so scrolling starts again from the beginning on return, and restarts
		// the ticks if they stopped at the end.
		offset = delta;
		// On the first resume service is still null, so the delayed runnable in initView does the
		// first start instead.
		if(service != null && future == null){
			autoScrollListView();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopAutoScrolling();
	}

	@Override
	public void onBackPressed() {
		pressTwiceBackHome();
	}
	
	@Override
	public void initView() {
		super.initView();
		BaseAdapter matarialAdapter;
		// Downloaded template previews take priority; with none, the built-in drawables are shown
		// in an endless cycle.
		ArrayList<String> previewList = Util.initTemplateSrc("preview");
		if(previewList == null || previewList.isEmpty()){
			matarialAdapter = new DefaultPreviewAdapter();
		}else{
			matarialAdapter = new MatarialAdapter(previewList);
		}
        
        mHListView = (HScrollListView) findViewById(R.id.hlist_view);
        mHListView.setAdapter(matarialAdapter);
        mHListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(me, MaterialCenterActivity.class);
				startActivity(intent);
				TCAgent.onEvent(me, "luncher_bottom_button");
			}
		});
        mHListView.setFling(false);
		// Auto-scrolling starts 320 ms after the view is set up, unless home was destroyed by then,
		// since onDestroy would not stop it.
		mHListView.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(!isDestroyed()){
					autoScrollListView();
				}
			}
		},320);
		((TextView) findViewById(R.id.begin_puzzle_label)).setText(R.string.start_sugar);
	}

	private int counter = 0;
	private long preTime = 0;

	/**
	 * The first press records the time and shows the hint. On the second, a gap under 2000 ms
	 * exits and resets both fields; otherwise it counts as a new first press. For example, presses
	 * at 0 and 2500 ms both show the hint, and a third at 3000 ms exits.
	 */
	private void pressTwiceBackHome(){
		counter++;
		if(counter == 2){
			long currentTime = System.currentTimeMillis();
			if(currentTime - preTime < 2000){
				counter = 0;
				preTime = 0;
				super.onBackPressed();
			}else{
				counter = 1;
				preTime = currentTime;
				UIManager.showToast(R.string.twice_press);
			}
		}else {
			preTime = System.currentTimeMillis();
			UIManager.showToast(R.string.twice_press);
		}
	}

	private void initLanguage() {
		// -1 follows the device locale, 0 selects Simplified Chinese and 1 English; any other
		// value keeps the configuration's current locale.
		final int languageType = SharedPreferencesUtil.getInt(this, "language");
		Resources resources = getApplication().getResources();
		Configuration config = resources.getConfiguration();
		DisplayMetrics dm = resources.getDisplayMetrics();
		switch (languageType) {
			case -1:
				config.locale = Locale.getDefault();
				break;
			case 0:
				config.locale = Locale.SIMPLIFIED_CHINESE;
				break;
			case 1:
				config.locale = Locale.ENGLISH;
				break;
		}
		// Applied to the application's Resources rather than to this activity's alone.
		resources.updateConfiguration(config, dm);
	}
	
	@Override
	public void initListener() {
		super.initListener();
		findViewById(R.id.begin_more_option).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openOptions();
				TCAgent.onEvent(me, "luncher_setting_button");
			}
		});
	}

	@Override
	public void initData() {
		super.initData();
		// With no preview template files present, the stored list of downloaded template ids is
		// cleared to match.
		String[] fileNames = Util.listTemplateFile("preview");
		if(fileNames == null || fileNames.length == 0){
			ActivityUtil.saveStringToSharedPreferences(me,
					"downloaded_template_ids", "");
		}
	}
	
	/**
	 * check if has any new version
	 */
	private void checkUpdate(){
		AppUpdateManager updateManager = new AppUpdateManager(me);
		updateManager.checkInSilence();
		updateManager.checkNewVersion();
	}
	
	public void openFeedback(){
		LogUtil.d("openFeedback");
		startActivity(new Intent(me, FeedbackComposeActivity.class));
	}
    /**
     * 打开选项列表
     */
	private void openOptions() {
		// The pop-up is built on the first open and reused after that; a tap while it is showing
		// does nothing.
		if(cPopupOptions == null || !cPopupOptions.isShowing()){
            if(cPopupOptions == null){
                BaseAdapter adapter = new OptionsAdapter(R.array.home_more_options);
                AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView,
							View view, int position, long id) {
						// Settings starts SettingActivity and finishes this screen, and exit only
						// finishes it; the pop-up is dismissed after any choice.
						switch (position) {
						case SETTINGS:
							Intent intent = new Intent(me, SettingActivity.class);
							startActivity(intent);
							finish();
							break;
						case FEEDBACK:
							openFeedback();
							break;
						case UPDATE:
							AppUpdateManager updateManager = new AppUpdateManager(me);
							updateManager.checkNewVersion();
							break;
						case EXIT:
							finish();
							break;

						default:
							break;
						}
						cPopupOptions.dismiss();
					}
				};
                PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
					}
				};
                ListView moreOptions = (ListView) LayoutInflater.from(me).inflate(R.layout.index_options, null); 
                moreOptions.setPadding(Util.dip2px(4), Util.dip2px(8), Util.dip2px(4), Util.dip2px(8));
                moreOptions.setOnItemClickListener(onItemClickListener);
                moreOptions.setAdapter(adapter);
                
                // Its 135 dp width matches the row width set in OptionsAdapter.getView.
                cPopupOptions = UIManager.newPopupWindow(moreOptions, Util.dip2px(135), onDismissListener);
            }else{
                // 获取弹出框视图
                ListView contentView = (ListView) cPopupOptions.getContentView();
            }
            View anchor = (View) findViewById(R.id.begin_more_option);
            
			// 开启弹出框
            cPopupOptions.showAsDropDown(anchor, 0, 0);
		}
	}

	class OptionsAdapter extends BaseAdapter{
		private String[] cArray;
		/**
		 * One icon per option in list order; getIconResId indexes this array directly, so the
		 * options array may have at most four entries.
		 */
		private final int[] ICONS_RESID = new int[]{
			R.drawable.sc_home_settings,
			R.drawable.sc_home_feedback,
			R.drawable.sc_home_update,
			R.drawable.sc_home_quit,
		};
		private int     TEMPER_ITEM_POSITION;
		public OptionsAdapter(int resId){
			cArray = getResources().getStringArray(resId);
		}
		@Override
		public int getCount() {
			return cArray == null ? 0 : cArray.length;
		}
		@Override
		public String getItem(int position) {
			return cArray[position];
		}
		
		public int getIconResId(int position){
			return ICONS_RESID[position];
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tv;
			// Rows are recycled; a new row is given a fixed 135 by 40 dp size, and every row gets
			// its text and left icon set again on each bind.
			if(convertView == null){
				tv = (TextView) LayoutInflater.from(me).inflate(R.layout.index_more_option, null);
				AbsListView.LayoutParams l = new AbsListView.LayoutParams(Util.dip2px(135), Util.dip2px(40));
				tv.setLayoutParams(l);
			}else{
				tv = (TextView) convertView;
			}
			tv.setText(cArray[position]);
			tv.setCompoundDrawablesWithIntrinsicBounds(getIconResId(position), 0, 0, 0);
			return tv;
		}
	}

	/**
	 * Endless adapter over the built-in preview drawables.
	 */
	class DefaultPreviewAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			// Integer.MAX_VALUE rows make the strip practically endless; getItem wraps the
			// position, so with ten drawables position 23 shows index 3, preview_2_2.
			return Integer.MAX_VALUE;
		}

		@Override
		public Integer getItem(int position) {
			int i = position % DEFAULT_PREVIEW_IDS.length;
			return DEFAULT_PREVIEW_IDS[i];
		}

		@Override
		public long getItemId(int position) {
			return position % DEFAULT_PREVIEW_IDS.length;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null){
				if(inflater == null){
					inflater = LayoutInflater.from(me);
				}
				convertView = inflater.inflate(R.layout.launch_bottom_item, null);
				
				viewHolder = new ViewHolder();
				viewHolder.imageItem = (ImageView)convertView.findViewById(R.id.image);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder)convertView.getTag();
			}
			ViewGroup.LayoutParams p = viewHolder.imageItem.getLayoutParams();
			// Keeps the image's proportions: the rate is divided by 100, so a rate of 150 with a
			// 300 px height gives a width of 450 px.
			p.width = (int)(ImageHeight *
					BitmapUtil.getImageRateOfWidthHeight(me, getItem(position)) / 100.0);
			p.height = ImageHeight;
			viewHolder.imageItem.setLayoutParams(p);
			viewHolder.imageItem.setImageResource(getItem(position));
			return convertView;
		}
		
	}
	
	/**
	 * Holds a row's image view so a recycled row skips findViewById.
	 */
	static class ViewHolder{
		ImageView imageItem;
	}
	
	/**
	 * Adapter over the downloaded template previews.
	 */
	class MatarialAdapter extends BaseAdapter{
		ArrayList<String> cPreviewList;
		MatarialAdapter(ArrayList<String> previewList){
			cPreviewList = previewList;
		}
		@Override
		public int getCount() {
			// initView builds this adapter only from a non-empty list, so the size used for the
			// modulo below is never zero.
			return cPreviewList == null ? 0 : cPreviewList.size();
		}

		@Override
		public String getItem(int position) {
			if(cPreviewList != null){
				position = position % cPreviewList.size();
			}
			return cPreviewList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return cPreviewList == null ? position : position % cPreviewList.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null){
				if(inflater == null){
					inflater = LayoutInflater.from(me);
				}
				convertView = inflater.inflate(R.layout.launch_bottom_item, null);
				
				viewHolder = new ViewHolder();
				viewHolder.imageItem = (ImageView)convertView.findViewById(R.id.image);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder)convertView.getTag();
			}
			// Files are read from the template directory and loaded by Ion as a file URI, resized
			// to ImageHeight and to the width derived from the file's own proportions.
			String path = Util.DirType.TEMPLATE_PATH + "/" + getItem(position);
			int width = (int)(ImageHeight * BitmapUtil.getImageRateOfWidthHeight(path) / 100.0);
			
			Ion.with(viewHolder.imageItem)
			.resize(width, ImageHeight)
			.load("file://" + path);
			
			return convertView;
		}
		
	}
}
