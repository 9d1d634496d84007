/*
 * Drives a puzzle editor screen: one ViewPager of template pages for the photos in
 * WLDocumentPuzzleStore, with two template families chosen by the magazine and simple tabs.
 * currentTemplate picks which list feeds the pager (templateList for magazine,
 * puzzleTypeListForSimple for simple). currentPuzzleIndex is the page index that the arrow
 * buttons, both thumbnail strips, the page listener and initData all read and write. onCreate
 * fills the lists before it builds the strips and calls initData, because initData rebuilds the
 * PuzzleAdapter from whichever list is current. Results from the simple edit screen and the
 * material center come back through onActivityResult and rebuild the pager. finishClick renders
 * the current page to a PNG and hands its path to the share screen.
 */
package com.vellefen.sugarpuzzle;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.tendcloud.tenddata.TCAgent;
import com.vellefen.core.BaseActivity;
import com.vellefen.lightroom.BitmapCache;
import com.vellefen.lightroom.core.util.BitmapUtil;
import com.vellefen.lightroom.core.util.FileUtil;
import com.vellefen.lightroom.service.puzzle.WLDocumentPuzzleStore;
import com.vellefen.sugarpuzzle.Bean.TemplatePreviewInfo;
import com.vellefen.sugarpuzzle.activitys.MaterialCenterActivity;
import com.vellefen.sugarpuzzle.activitys.SaveAndShareActivity;
import com.vellefen.sugarpuzzle.adapter.PhotoPuzzleAdapter;
import com.vellefen.sugarpuzzle.adapter.PuzzleAdapter;
import com.vellefen.sugarpuzzle.customview.CustomFrameLayout;
import com.vellefen.sugarpuzzle.customview.CustomViewPager;
import com.vellefen.sugarpuzzle.customview.FlowLayout;
import com.vellefen.sugarpuzzle.customview.HorizontalListView;
import com.vellefen.sugarpuzzle.utils.Util;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements PuzzleFragment.PuzzleTextViewChangeListener. changeText opens one shared popup to
 * edit the text of a TextView passed in from a page.
 */
public class PuzzleActivity extends BaseActivity implements PuzzleFragment.PuzzleTextViewChangeListener {

    /**
     * Static state outlives any one activity instance, so onDestroy resets these fields to their
     * defaults when the editor finishes.
     */
    public static Map<String, Bitmap> cache = new HashMap<String, Bitmap>();
    /**
     * These are the two values currentTemplate takes, and initData passes the current one on to
     * PuzzleAdapter.setCurrentTemplate.
     */
    public static int MAGAZINE_TEMLPATE = 0;
    public static int SIMPLE_TEMLPATE = 1;
    /**
     * space and round start at 10 and go back to 10 on a finishing destroy. This class only writes
     * them.
     */
    public static int space = 10;
    public static int round = 10;
    /**
     * Holds the screen-sized tiled background built in onActivityResult from the path the simple
     * edit screen returns. Null means no background has been chosen.
     */
    public static Bitmap bgBitmap = null;
    @InjectView(R.id.puzzlecustomviewpager) public CustomViewPager mCustomViewPager;
    @InjectView(R.id.pre_puzzle) public ImageView mPrePuzzle;
    @InjectView(R.id.next_puzzle) public ImageView mNextPuzzle;
    @InjectView(R.id.template_choose_list) public FlowLayout mFlowLayout;
    @InjectView(R.id.puzzle_choose_list) public HorizontalListView mHorizontalListView;
    @InjectView(R.id.puzzle_choose_layout) public RelativeLayout mSimpleTemplatelayout;
    @InjectView(R.id.change_template) ImageView mChangeTemplate;
    @InjectView(R.id.puzzle_change_view) LinearLayout mTemplateFlowLayout;
    @InjectView(R.id.horizontalScrollView) HorizontalScrollView mHorizontalScrollView;
    @InjectView(R.id.magazine_template) TextView mMagazineTemplate;
    @InjectView(R.id.simple_template) TextView mSimpleTemplate;
    /**
     * These are the bundle keys under which onSaveInstanceState stores both template lists for
     * onCreate to read back.
     */
    private static final String SAVE_POSTER_TEMPLATE="save_poster_template";
    private static final String SAVE_SIMPLE_TEMPLATE="save_simple_template";
    public int currentTemplate = MAGAZINE_TEMLPATE;
    /**
     * This is an index into whichever list currentTemplate selects. The tab handlers reset it to 0
     * when the family changes.
     */
    public int currentPuzzleIndex = 0;
    ArrayList<String> puzzleTypeListForSimple =new ArrayList<String>();
    ArrayList<String> templateList =new ArrayList<String>();
    private PuzzleAdapter mPuzzleAdapter;
    public PhotoPuzzleAdapter mPhotoAdapter;
    /**
     * Set to templateList.size() - 1, so it is -1 when there are no magazine templates. It bounds
     * only magazine navigation.
     */
    private int lastPageIndex;
    /**
     * One popup is built in initEditTextPop and reused for every text edit. currentText is the
     * TextView that its sure button writes back into.
     */
    public PopupWindow pop ;
    View popcontent;
    TextView currentText;
    EditText editText;
    ImageView cancelView;
    ImageView sureView;
    /**
     * The same 2dp inset is applied to every magazine thumbnail, whether or not it is selected, so
     * the selection border does not shift the image.
     */
    private int padding = Util.dip2px(2);
    /**
     * Records whether the thumbnail strip is shown. It persists across tab switches, and the tab
     * handlers apply it to the strip of the newly chosen family.
     */
    private boolean showTemplateHorizontal=true;

    @OnClick(R.id.back)
    public void backClick() {
        TCAgent.onEvent(me, "BACK_FROM_PUZZLE_PAGE");
        finish();
    }

    @OnClick(R.id.finish)
    public void finishClick() {
        TCAgent.onEvent(me, "SAVE_EDIT_IMAGE_BUTTON");
        // Asks the adapter for the fragment on the current page so its content view can be
        // captured. With no page, as when no magazine template fits the photo count, there is
        // nothing to capture.
        if (mPuzzleAdapter.getCount() == 0) return;
        Fragment fragment = (Fragment) mPuzzleAdapter.instantiateItem(mCustomViewPager, currentPuzzleIndex);
        CustomFrameLayout customFrameLayout = (CustomFrameLayout) fragment.getView().findViewById(R.id.puzzle_content_layout);
        // ARGB_8888 keeps the alpha channel, so transparent areas of the page stay transparent in
        // the stored PNG.
        Bitmap bitmap = Util.viewToBitMap(customFrameLayout, Bitmap.Config.ARGB_8888);
        String storeFlie = FileUtil.FILE_CACHE_PATH + "/" + Util.genereateImageName();
        File file = new File(storeFlie);
        // File.mkdir creates only the last directory level, so the parent of FILE_CACHE_PATH must
        // already exist for the PNG to be written.
        if (!file.exists()) {
            file.getParentFile().mkdir();
        }
        BitmapUtil.storeImagePng(bitmap, file);
        Intent intent = new Intent(me, SaveAndShareActivity.class);
        // Only the file path is passed to the share screen, under "image_path", not the bitmap
        // itself.
        intent.putExtra("image_path", storeFlie);
        startActivity(intent);
    }

    @OnClick(R.id.pre_puzzle)
    public void prePuzzleClick() {
        // Both branches move the pager and then bring the matching thumbnail into view. The
        // magazine branch highlights through FlowLayout.resetView and scrolls the
        // HorizontalScrollView. The simple branch sets the adapter's mSelected, redraws, and
        // scrolls the HorizontalListView.
        if (currentTemplate == MAGAZINE_TEMLPATE) {
            if (currentPuzzleIndex > 0) {
                currentPuzzleIndex--;
                mCustomViewPager.setCurrentItem(currentPuzzleIndex);
                mFlowLayout.resetView(currentPuzzleIndex);
                // The strip scrolls so the chosen thumbnail's left edge is at the start. For
                // example, going from index 3 to 2 scrolls to child 2's getLeft().
                mHorizontalScrollView.smoothScrollTo(mFlowLayout.getChildAt(currentPuzzleIndex).getLeft(), 0);
            }
        } else {
            if (currentPuzzleIndex > 0) {
                currentPuzzleIndex--;
                mCustomViewPager.setCurrentItem(currentPuzzleIndex);
                mPhotoAdapter.mSelected=currentPuzzleIndex;
                mPhotoAdapter.notifyDataSetChanged();
                // Left is the x offset of the chosen thumbnail within the grid, and it becomes the
                // scroll target for the horizontal list.
                int Left = mHorizontalListView.getmGridView().getChildAt(currentPuzzleIndex).getLeft();
                mHorizontalListView.smoothScrollTo(Left, 0);
            }
        }
        // The event is recorded even when the index is already 0 and nothing moved.
        TCAgent.onEvent(me, "SWITCH_LEFT_BUTTON_CHANGE_TEMP");
    }

    @OnClick(R.id.next_puzzle)
    public void nextPuzzleClick() {
        if (currentTemplate == MAGAZINE_TEMLPATE) {
            // lastPageIndex is the last valid index, so the index never passes the end of
            // templateList.
            if (currentPuzzleIndex < lastPageIndex) {
                currentPuzzleIndex++;
                mCustomViewPager.setCurrentItem(currentPuzzleIndex);
                mFlowLayout.resetView(currentPuzzleIndex);
                mHorizontalScrollView.smoothScrollTo(mFlowLayout.getChildAt(currentPuzzleIndex).getLeft(), 0);
            }
        } else {
            // The simple list is bounded by its own size, not by lastPageIndex.
            if (currentPuzzleIndex < puzzleTypeListForSimple.size() - 1) {
                currentPuzzleIndex++;
                mCustomViewPager.setCurrentItem(currentPuzzleIndex);
                mPhotoAdapter.mSelected=currentPuzzleIndex;
                mPhotoAdapter.notifyDataSetChanged();
                int Left = mHorizontalListView.getmGridView().getChildAt(currentPuzzleIndex).getLeft();
                mHorizontalListView.smoothScrollTo(Left, 0);
            }
        }
        // The event is recorded even when the index is already at the end and nothing moved.
        TCAgent.onEvent(me, "SWITCH_RIGHT_BUTTON_CHANGE_TEMP");
    }

    @OnClick(R.id.change_template)
    public void changeTemplateClick() {
        TCAgent.onEvent(me,"CLICK_PACK_UP");
        // Toggles only the strip of the current family; the other family's strip is left as it is.
        // The icon changes along with the flag.
        if (showTemplateHorizontal) {
            showTemplateHorizontal = false;
            mChangeTemplate.setImageResource(R.drawable.sc_edit_show_selector);
            if(currentTemplate==MAGAZINE_TEMLPATE){
                mTemplateFlowLayout.setVisibility(View.GONE);
            }else{
                mHorizontalListView.setVisibility(View.GONE);
            }
        } else {
            showTemplateHorizontal = true;
            mChangeTemplate.setImageResource(R.drawable.sc_edit_hide_selector);
            if(currentTemplate==MAGAZINE_TEMLPATE){
                mTemplateFlowLayout.setVisibility(View.VISIBLE);
            }else{
                mHorizontalListView.setVisibility(View.VISIBLE);
            }
        }
    }

    @OnClick(R.id.magazine_template)
    public void magazineTemplateClick() {
        TCAgent.onEvent(me,"CLICK_MAGAZINE_TEMPLATE");
        // Work runs only when switching families. Tapping the already selected tab just records
        // the event.
        if (!mMagazineTemplate.isSelected()) {
            mMagazineTemplate.setSelected(true);
            mSimpleTemplate.setSelected(false);
            mTemplateFlowLayout.setVisibility(View.VISIBLE);
            mSimpleTemplatelayout.setVisibility(View.GONE);
            currentTemplate = MAGAZINE_TEMLPATE;
            currentPuzzleIndex = 0;
            // currentTemplate is set before initData, so the new adapter is built from
            // templateList at index 0.
            initData();
            if (showTemplateHorizontal) {
                mTemplateFlowLayout.setVisibility(View.VISIBLE);
            } else {
                mTemplateFlowLayout.setVisibility(View.GONE);
            }
            mFlowLayout.resetView(0);
            // With no magazine templates the flow layout has no children and getChildAt(0) would
            // return null, so the scroll is skipped.
            if (mFlowLayout.getChildCount() > 0)
                mHorizontalScrollView.smoothScrollTo(mFlowLayout.getChildAt(currentPuzzleIndex).getLeft(), 0);
        }
    }

    @OnClick(R.id.simple_template)
    public void simpleTemplateClick() {
        TCAgent.onEvent(me,"CLICK_CLASSIC_TEMPLATE");
        if (!mSimpleTemplate.isSelected()) {
            mMagazineTemplate.setSelected(false);
            mSimpleTemplate.setSelected(true);
            mSimpleTemplatelayout.setVisibility(View.VISIBLE);
            mTemplateFlowLayout.setVisibility(View.GONE);
            currentTemplate = SIMPLE_TEMLPATE;
            currentPuzzleIndex = 0;
            initData();
            if (showTemplateHorizontal) {
                mHorizontalListView.setVisibility(View.VISIBLE);
            } else {
                mHorizontalListView.setVisibility(View.GONE);
            }
            // mSelected = 0 together with notifyDataSetChanged highlights the first simple
            // thumbnail, matching the reset index.
            mPhotoAdapter.mSelected=currentPuzzleIndex;
            mPhotoAdapter.notifyDataSetChanged();
            mHorizontalListView.smoothScrollTo(0, 0);
        }
    }

    @OnClick(R.id.edid_detail)
    public void editDetailClick() {
        TCAgent.onEvent(me,"CLICK_CLASSIC_EDIT_BUTTON");
        Intent intent = new Intent(this, SimplePuzzleEditActivity.class);
        intent.putExtra("puzzleName", puzzleTypeListForSimple.get(currentPuzzleIndex));
        // Request code 10087 is the one onActivityResult matches to read the chosen background
        // back.
        startActivityForResult(intent, 10087);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled. A cancelled return leaves the screen as it was.
        switch (resultCode) {
            case RESULT_OK:
                if (requestCode == 10087) {
                    Bundle bundle = data.getExtras();
                    // A null "bg_path" keeps the existing bgBitmap. A non-null path is loaded
                    // through BitmapCache and tiled to screen size.
                    String path = bundle.getString("bg_path");
                    System.out.println("janedoe" + path);
                    if (path != null)
                        bgBitmap = repeatBitmap(BitmapCache.getInstance().getBitmap(path));
                    mMagazineTemplate.setSelected(false);
                    mSimpleTemplate.setSelected(true);
                    mSimpleTemplatelayout.setVisibility(View.VISIBLE);
                    mTemplateFlowLayout.setVisibility(View.GONE);
                    currentTemplate = SIMPLE_TEMLPATE;
                    // Unlike simpleTemplateClick, currentPuzzleIndex is kept here, so the pager
                    // reopens on the same simple layout that was edited.
                    initData();
                    if (showTemplateHorizontal) {
                        mHorizontalListView.setVisibility(View.VISIBLE);
                    } else {
                        mHorizontalListView.setVisibility(View.GONE);
                    }
                    mPhotoAdapter.mSelected=currentPuzzleIndex;
                    mPhotoAdapter.notifyDataSetChanged();
                }
                // Request code 10088 comes from the more-templates button set up in initListener.
                if (requestCode==10088){
                    Bundle bundle = data.getExtras();
                    TemplatePreviewInfo info=(TemplatePreviewInfo)bundle.getSerializable("preview_style_count");
                    String puzzlename = info.getKeyWord()+"_preview.jpg";
                    // templateList is read again from the preview files before the lookup, so a
                    // preview file present on disk only now can still be found.
                    initTemplateSrc();
                    // The name is built as keyword plus "_preview.jpg", the same way onCreate
                    // builds it. indexOf gives -1 when there is no match, which falls back to the
                    // first template.
                    currentPuzzleIndex =templateList.indexOf(puzzlename);
                    if (currentPuzzleIndex<0){
                        currentPuzzleIndex = 0;
                    }
                    initMagazineFlowLayout();
                    lastPageIndex = templateList.size() - 1;

                    // The pager is given a fresh adapter over templateList directly rather than
                    // through initData.
                    mPuzzleAdapter = new PuzzleAdapter(getSupportFragmentManager());
                    mPuzzleAdapter.setmPuzzleNameList(templateList);
                    mPuzzleAdapter.setCurrentTemplate(currentTemplate);
                    mCustomViewPager.setAdapter(mPuzzleAdapter);
                    mCustomViewPager.setCurrentItem(currentPuzzleIndex);
                    mFlowLayout.resetView(currentPuzzleIndex);
                    mHorizontalScrollView.smoothScrollTo(mFlowLayout.getChildAt(currentPuzzleIndex).getLeft(), 0);
                }
                break;

        }
    }

    /**
     * Tiles the bitmap from the top-left corner over a canvas the size of the screen. The column
     * count is rounded up: a 1080-wide screen with a 500-wide tile gives 1080/500 = 2 with
     * remainder 80, so 3. Drawing that falls past the result's edge is clipped by the canvas.
     */
    private Bitmap repeatBitmap(Bitmap bitmap) {

        int resultWidth = (int) WApplication.mScreenWidth;
        int resultHeight = (int) WApplication.mScreenHeight;

        // The bitmap must be non-null and have nonzero width and height, since both are used as
        // divisors below.
        int imageWidth = bitmap.getWidth();
        int imageHeight = bitmap.getHeight();


        Bitmap result = Bitmap.createBitmap(resultWidth, resultHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas();
        canvas.setBitmap(result);
        int horizontalCount = resultWidth/imageWidth + (resultWidth%imageWidth == 0?0:1);
        int vertialCount = resultHeight/imageHeight + (resultHeight%imageHeight == 0?0:1);

        for (int i = 0; i <= vertialCount;i++)
        {
            for(int j = 0;j <= horizontalCount; j++)
            {
                canvas.drawBitmap(bitmap, j * imageWidth, i * imageHeight, null);
            }
        }

        return result;

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_puzzle);
        ButterKnife.inject(this);
        // templateList must be filled before the index lookup and the strip below. If it comes
        // back empty after a restore, the saved copy is used instead.
        initTemplateSrc();
        // Saved lists are used only where rebuilding in this call produced nothing, as after the
        // process was killed, and before the strips and pages are built from them.
        if (savedInstanceState!=null&&(null==templateList||templateList.size()==0)){
            templateList=savedInstanceState.getStringArrayList(SAVE_POSTER_TEMPLATE);
        }
        // An optional "preview_style_count" extra from the caller selects the starting magazine
        // template by its keyword.
        TemplatePreviewInfo info=(TemplatePreviewInfo)getIntent().getSerializableExtra("preview_style_count");
        if (null!=info){
           String puzzlename = info.getKeyWord()+"_preview.jpg";
            currentPuzzleIndex =templateList.indexOf(puzzlename);
            if (currentPuzzleIndex==-1){
                currentPuzzleIndex=0;
            }
        }else{
            currentPuzzleIndex = 0;
        }

        // The strip is built from templateList, so this must follow the fill and any restore
        // above.
        initMagazineFlowLayout();
        if (mFlowLayout.getChildCount() > 0) {
            mFlowLayout.resetView(currentPuzzleIndex);
            mHorizontalScrollView.smoothScrollTo(mFlowLayout.getChildAt(currentPuzzleIndex).getLeft(), 0);
        }
        // With one photo the simple tab is hidden and the simple list and adapter are never built,
        // so mPhotoAdapter stays null on that path.
        if (WLDocumentPuzzleStore.getInstance().getmDocuments().size() == 1) {
            mSimpleTemplate.setVisibility(View.GONE);
        } else {
            mSimpleTemplate.setVisibility(View.VISIBLE);
            initTemplateSrcForSimple();
            if (savedInstanceState!=null&&(null==puzzleTypeListForSimple||puzzleTypeListForSimple.size()==0)){
                puzzleTypeListForSimple=savedInstanceState.getStringArrayList(SAVE_SIMPLE_TEMPLATE);
            }
            initSimpleFlowLayout();
        }
        // The popup is built before initData gives the pager its adapter, so it exists before any
        // page is shown. initData runs last, after the listeners are attached.
        initEditTextPop();
        initView();
        initListener();
        initData();
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both lists are saved so that onCreate can fall back to them when rebuilding from files
        // yields nothing.
        if (templateList!=null){
            outState.putStringArrayList(SAVE_POSTER_TEMPLATE,templateList);
        }
        if (puzzleTypeListForSimple!=null){
            outState.putStringArrayList(SAVE_SIMPLE_TEMPLATE,puzzleTypeListForSimple);
        }

    }

    /**
     * When the editor finishes, also empties the shared document store, so any later reader of the
     * store sees no documents. A destroy that is no finish, as when the phone is turned, keeps all
     * of it for the new instance.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!isFinishing()) return;
        // These lines return the static fields to their defaults so the next editor session starts
        // fresh.
        bgBitmap = null;
        round = 10;
        space = 10;
        cache.clear();
        WLDocumentPuzzleStore.getInstance().getmDocuments().clear();
    }

    private void initSimpleFlowLayout() {
        mPhotoAdapter = new PhotoPuzzleAdapter();
        mPhotoAdapter.setItems(puzzleTypeListForSimple);

        // Thumbnails are spaced 10dp apart. Clicks update the highlight, the adapter's mSelected
        // and the pager.
        mHorizontalListView.setHorizontalSpace(Util.dip2px(10));
        mHorizontalListView.setAdapter(mPhotoAdapter, Util.dip2px(55));
        mHorizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Remembers the last highlighted holder so that only that one is deselected. Because
            // it is a WeakReference, a collected holder reads as null, which falls back to a full
            // redraw.
            private WeakReference<PhotoPuzzleAdapter.ViewHolder> preViewHolder = new WeakReference<PhotoPuzzleAdapter.ViewHolder>(null);

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PhotoPuzzleAdapter.ViewHolder viewHolder = (PhotoPuzzleAdapter.ViewHolder) view.getTag();
                mPhotoAdapter.mSelected=position;
                if (preViewHolder.get() != null) {
                    // Clicking the thumbnail that is already highlighted stops here, leaving the
                    // pager unchanged.
                    if (viewHolder.imageView.isSelected()) return;
                    preViewHolder.get().imageView.setSelected(false);
                }else{
                    // On the first click there is no remembered holder, so the list is redrawn to
                    // clear a highlight drawn from mSelected, such as index 0 set by
                    // simpleTemplateClick.
                    mPhotoAdapter.notifyDataSetChanged();
                }
                viewHolder.imageView.setSelected(true);
                preViewHolder = new WeakReference<PhotoPuzzleAdapter.ViewHolder>(viewHolder);
                currentPuzzleIndex = position;
                mCustomViewPager.setCurrentItem(currentPuzzleIndex);
            }
        });
    }

    private void initTemplateSrcForSimple() {
        String[] puzzleType = new String[0];
        // The photo count picks the string array: 1 and 2 both use puzzle2, and 3 to 5 use their
        // own arrays. Any other count leaves puzzleType empty, so nothing is added.
        switch (WLDocumentPuzzleStore.getInstance().getmDocuments().size()) {
            case 1:
                puzzleType = WApplication.getContext().getResources().getStringArray(R.array.puzzle2);
                break;
            case 2:
                puzzleType = WApplication.getContext().getResources().getStringArray(R.array.puzzle2);
                break;
            case 3:
                puzzleType = WApplication.getContext().getResources().getStringArray(R.array.puzzle3);
                break;
            case 4:
                puzzleType = WApplication.getContext().getResources().getStringArray(R.array.puzzle4);
                break;
            case 5:
                puzzleType = WApplication.getContext().getResources().getStringArray(R.array.puzzle5);
                break;
        }
        if (null==puzzleTypeListForSimple)
            puzzleTypeListForSimple= new ArrayList<String>();
        // Entries are appended without clearing the list, so a second call would duplicate them.
        // onCreate calls this once.
        Collections.addAll(puzzleTypeListForSimple,puzzleType);
    }

    @Override
    public void initView() {
        super.initView();
        mCustomViewPager.setScrollable(false);
        mCustomViewPager.setOffscreenPageLimit(0);
        mChangeTemplate.setImageResource(R.drawable.sc_edit_hide_selector);
        // With one photo the magazine tab starts unselected, so the first tap on it runs the full
        // switch in magazineTemplateClick.
        if (WLDocumentPuzzleStore.getInstance().getmDocuments().size() == 1) {
            mMagazineTemplate.setSelected(false);
        } else {
            mMagazineTemplate.setSelected(true);
        }
        mSimpleTemplate.setSelected(false);
    }

    @Override
    public void initListener() {
        super.initListener();
        mCustomViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // position is the page at the left edge while scrolling, so setCurrentItem calls
                // also update currentPuzzleIndex through here.
                currentPuzzleIndex = position;
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        findViewById(R.id.puzzle_change_view_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TCAgent.onEvent(me,"CLICK_MORE_TEMPLATE");
                Intent intent = new Intent(me, MaterialCenterActivity.class);
                intent.putExtra("start_from",1);
                // The photo count is sent as "count_type", and the result returns with request
                // code 10088.
                intent.putExtra("count_type", WLDocumentPuzzleStore.getInstance().getmDocuments().size());
                startActivityForResult(intent,10088);
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        // lastPageIndex always comes from templateList, even when the simple family is active.
        lastPageIndex = templateList.size() - 1;
        if (currentTemplate == MAGAZINE_TEMLPATE) {
            // A new adapter is made on every call. setCurrentItem follows setAdapter so the index
            // applies to the new list.
            mPuzzleAdapter = new PuzzleAdapter(getSupportFragmentManager());
            mPuzzleAdapter.setmPuzzleNameList(templateList);
            mPuzzleAdapter.setCurrentTemplate(currentTemplate);
            mCustomViewPager.setAdapter(mPuzzleAdapter);
            mCustomViewPager.setCurrentItem(currentPuzzleIndex);
        } else {
            mPuzzleAdapter = new PuzzleAdapter(getSupportFragmentManager());
            mPuzzleAdapter.setmPuzzleNameList(puzzleTypeListForSimple);
            mPuzzleAdapter.setCurrentTemplate(currentTemplate);
            mCustomViewPager.setAdapter(mPuzzleAdapter);
            mCustomViewPager.setCurrentItem(currentPuzzleIndex);
        }
    }

    public void initTemplateSrc() {
        // Clearing first lets repeated calls rebuild the list without duplicates. A null or empty
        // file list leaves it empty.
        templateList.clear();
        ArrayList<String> puzzleTypeList = Util.getSortedPreviewFileList();
        if (null == puzzleTypeList || puzzleTypeList.size() == 0)
            return;
        for (int i = 0; i < puzzleTypeList.size(); i++) {
            String previewName= puzzleTypeList.get(i);
            // A name is kept when it starts with the photo count and contains "_preview". For
            // example, with 3 photos "3a_preview.jpg" is kept and "2a_preview.jpg" is not.
            if (previewName.startsWith(String.valueOf(WLDocumentPuzzleStore.getInstance().getmDocuments().size()))&&previewName.contains("_preview")&&previewName.contains(String.valueOf(WLDocumentPuzzleStore.getInstance().getmDocuments().size()))){
                templateList.add(previewName);
            }
        }
    }

    private void initMagazineFlowLayout() {
        final ArrayList<View> mImageViewList = new ArrayList<View>();
        mFlowLayout.removeAllViews();
        int size = templateList.size();
        for (int i = 0; i < size; i++) {
            ImageView imageView = new ImageView(this);
            Bitmap bitmap = BitmapCache.getInstance().getBitmap(FileUtil.FILE_CACHE_PATH + "/template/" + templateList.get(i));
            float previewWidth=bitmap.getWidth();
            float previewHeight=bitmap.getHeight();
            // Height is fixed at 110dp and width keeps the preview's aspect ratio, plus 2dp. If
            // dip2px(110) is 220 and dip2px(2) is 4, a 300x600 preview gets 220/600*300 + 4 = 114
            // pixels wide.
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams((int)(Util.dip2px(110)/previewHeight*previewWidth+Util.dip2px(2)), Util
                    .dip2px(110));
            imageView.setLayoutParams(layoutParams);
            imageView.setImageBitmap(bitmap);
            // Only the first thumbnail gets the border when built. A click moves the border to the
            // chosen thumbnail.
            if (i == 0) {
                imageView.setBackgroundResource(R.drawable.imageviewshape);
            }
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setPadding(padding, padding, padding, padding);
            mImageViewList.add(imageView);
        }
        mFlowLayout.setViews(mImageViewList);
        mFlowLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                currentPuzzleIndex = position;
                mCustomViewPager.setCurrentItem(currentPuzzleIndex);
                for (View imageView : mImageViewList) {
                    imageView.setBackgroundResource(0);
                    // Padding is set again because changing a view's background can replace its
                    // padding.
                    imageView.setPadding(padding, padding, padding, padding);
                }
                mImageViewList.get(position).setBackgroundResource(R.drawable.imageviewshape);
                mImageViewList.get(position).setPadding(padding, padding, padding, padding);
            }
        });
    }

    public void initEditTextPop(){
        popcontent = LayoutInflater.from(this).inflate(R.layout.popup_layout, null);
        // The popup fills the window. It is created non-focusable and made focusable below, so its
        // EditText can take input.
        pop = new PopupWindow(popcontent, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, false);
        editText = (EditText) popcontent.findViewById(R.id.edittext);
        cancelView = (ImageView) popcontent.findViewById(R.id.cancel);
        sureView = (ImageView) popcontent.findViewById(R.id.sure);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });

        sureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentText.setText(editText.getText().toString());
                pop.dismiss();
            }
        });
        if (pop != null) {
            pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            // A background drawable is set together with outside-touchable so that touches outside
            // the popup dismiss it.
            pop.setBackgroundDrawable(new BitmapDrawable());
            pop.setOutsideTouchable(true);
            pop.setFocusable(true);
        }
    }

    @Override
    public void changeText(View v) {
        currentText = (TextView) v;
        currentText.setFocusable(true);
        currentText.setFocusableInTouchMode(true);
        currentText.requestFocus();
        // The 333ms delay lets showAtLocation below put the popup on screen before the keyboard is
        // requested for editText.
        currentText.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(editText, 0);
            }
        }, 333);
        // The popup opens with the TextView's current text. The sure button copies the edited text
        // back into currentText.
        editText.setText("" + currentText.getText().toString());
        pop.showAtLocation(popcontent, Gravity.CENTER, 0, 0);
    }
}
