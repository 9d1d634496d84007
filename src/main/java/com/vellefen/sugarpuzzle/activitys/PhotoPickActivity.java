/*
 * Lets the user pick photos for a puzzle from the device's image store, grouped by album, then
 * builds puzzle documents from them and opens PuzzleActivity. initData loads every non-GIF image
 * path, newest first, into an all-photos list and per-album lists, and wires three adapters around
 * the one mSelectedPhotos list. Grid taps, camera results and the selected adapter's callback all
 * change that list and then call selectedChanged, which refreshes the count badge, the panel
 * height, the next button and the tip. When the intent carries a TemplatePreviewInfo, MAX_SIZE
 * becomes its image_count and nextOnclick demands exactly that many photos; otherwise up to five
 * are allowed.
 */
package com.vellefen.sugarpuzzle.activitys;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.tendcloud.tenddata.TCAgent;
import com.vellefen.core.BaseActivity;
import com.vellefen.lightroom.core.util.BitmapUtil;
import com.vellefen.lightroom.service.puzzle.WLDocumentPuzzle;
import com.vellefen.lightroom.service.puzzle.WLDocumentPuzzleStore;
import com.vellefen.sugarpuzzle.Bean.TemplatePreviewInfo;
import com.vellefen.sugarpuzzle.PuzzleActivity;
import com.vellefen.sugarpuzzle.R;
import com.vellefen.sugarpuzzle.UIManager;
import com.vellefen.sugarpuzzle.WApplication;
import com.vellefen.sugarpuzzle.api.Constant;
import com.vellefen.sugarpuzzle.activitys.photoPick.PhotoPickAlbumAdapter;
import com.vellefen.sugarpuzzle.activitys.photoPick.PhotoPickGridAdapter;
import com.vellefen.sugarpuzzle.activitys.photoPick.PhotoPickSelectedAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class PhotoPickActivity extends BaseActivity {

    /**
     * Intent extra key under which openCamera passes the number of photo slots still free.
     */
    public static final String CAPTURE_MAX_SIZE = "CAPTURE_MAX_SIZE";
    /**
     * Static, so every instance of this activity shares it; initData resets it to 5 and a template
     * may then override it.
     */
    public static int MAX_SIZE = 5;

    @InjectView(R.id.gridView) GridView mGridView;
    @InjectView(R.id.btn_album) TextView mAlbum;
    @InjectView(R.id.photo_selected_count) TextView mPhotoSelectedCount;
    @InjectView(R.id.photo_selected_btn) View mPhotoSelectedBtn;
    @InjectView(R.id.photo_album) View mPhotoAlbumBtn;
    @InjectView(R.id.photo_selected_container) View mSelectedContainer;
    @InjectView(R.id.photo_selected_grid) GridView mSelectedPhotoGrid;
    @InjectView(R.id.pick_tips) TextView mPickTip;
    @InjectView(R.id.btn_next) ImageView mBtnNext;
    @InjectView(R.id.photo_album_container) FrameLayout mPhotoAlbumDropdown;
    @InjectView(R.id.photo_album_list) ListView mAlbumList;
    @InjectView(R.id.photo_selected_mask) FrameLayout mMask;

    private TemplatePreviewInfo mTemplateInfo;
    /**
     * True only when a template arrived in the intent; it switches nextOnclick to an exact-count
     * check and showTips to the must-select message.
     */
    public boolean enableLimitSize = false;
    List<String> mAllPhoto;
    /**
     * mAlbumMap maps each album name to its paths in insertion order, while mAlbumNameSorted holds
     * the display order with the all-photos label first.
     */
    Map<String, List<String>> mAlbumMap = new LinkedHashMap<>();
    List<String> mAlbumNameSorted = new ArrayList<>();
    List<String> mSelectedPhotos = new LinkedList<>();

    private PhotoPickGridAdapter mPhotoAdapter;
    private PhotoPickSelectedAdapter mSelectedAdapter;
    private PhotoPickAlbumAdapter mAlbumAdapter;


    @OnClick(R.id.btn_next)
    public void nextOnclick() {
        TCAgent.onEvent(PhotoPickActivity.this, "FINISH_SELECTED_BUTTON");
        // With a template the count must match exactly: for example, image_count 4 with 3 selected
        // shows the message and stops. Without a template any selection passes here, and the
        // button is only enabled once at least one photo is chosen.
        if(enableLimitSize && mSelectedPhotos.size() != MAX_SIZE) {
            UIManager.showToast(String.format(getString(R.string.must_photos_selected), MAX_SIZE));
            return;
        }

        // The store is handed the selection and reports back through onComplete; the template is
        // forwarded to PuzzleActivity only in limited mode, under the same preview_style_count key
        // it arrived with.
        WLDocumentPuzzleStore.getInstance().createDocument(mSelectedPhotos, new WLDocumentPuzzleStore.DocumentGenerateListener() {
            @Override
            public void onComplete(List<WLDocumentPuzzle> document) {
                Intent intent = new Intent(me,PuzzleActivity.class);
                if(enableLimitSize){
                    //给PuzzleActivity模板信息
                    intent.putExtra("preview_style_count", mTemplateInfo);
                }
                startActivity(intent);
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_pick);

        // Must run before the lines below and before initData, because they all dereference the
        // bound views.
        ButterKnife.inject(this);

        // Starts in album mode: the album button is selected and next stays disabled until
        // something is picked.
        mPhotoAlbumBtn.setSelected(true);
        mBtnNext.setEnabled(false);

        initData();
        initListener();

    }


    @Override
    public void initListener() {
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = mPhotoAdapter.getItem(position);

                // The checkBitmap test runs before the toggle, so a path it rejects can be neither
                // added nor removed by a tap.
                if (!BitmapUtil.checkBitmap(path)) {
                    UIManager.showToast(getString(R.string.photo_error));
                    return;
                }

                // A tap toggles the photo: a selected path is removed, and a new one is added only
                // while the count is below MAX_SIZE. With MAX_SIZE 5 and five already chosen, a
                // sixth tap shows the limit toast and nothing changes.
                if (mSelectedPhotos.contains(path)) {
                    mSelectedPhotos.remove(path);
                } else {
                    if (mSelectedPhotos.size() == MAX_SIZE) {
                        UIManager.showToast(String.format(getString(R.string.most_photos_selected), MAX_SIZE));
                        return;
                    }
                    mSelectedPhotos.add(path);
                }
                selectedChanged();
            }
        });

        mAlbumList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TCAgent.onEvent(PhotoPickActivity.this,"SELECT_PHPTOALBUM_LIST_ITEM");
                // The album item is its name, used as the key into mAlbumMap; the all-photos label
                // maps to mAllPhoto.
                String item = (String) mAlbumAdapter.getItem(position);
                mPhotoAdapter.setItems(mAlbumMap.get(item));
                mPhotoAdapter.notifyDataSetChanged();
                mAlbum.setText(item);

                hideAlbumDropdown();
            }
        });

        // Tapping the mask outside the dropdown closes it the same way choosing an album does.
        mMask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideAlbumDropdown();
            }
        });
    }

    /**
     * Central refresh after any change to mSelectedPhotos; dropping to zero also switches back to
     * album mode and disables next.
     */
    private void selectedChanged() {
        mPhotoAdapter.notifyDataSetChanged();
        if (mSelectedPhotos.size() == 0) {
            mPhotoSelectedCount.setVisibility(View.GONE);
            showAlbum();
            mBtnNext.setEnabled(false);
        } else {
            mPhotoSelectedCount.setVisibility(View.VISIBLE);
            mPhotoSelectedCount.setText("" + mSelectedPhotos.size());

            // Each cell of the selected grid is a third of the screen width minus the grid
            // spacing, and the row count is count/3 rounded up. For example, 4 photos give
            // (4-1)/3+1 = 2 rows and 7 photos give 3, so the panel height is rows times cell
            // width.
            int caculateWidth = WApplication.requestScreenWidth() / 3 - (int) getResources().getDimension(R.dimen.album_grid_space);
            int mFooterLine = ((mSelectedPhotos.size()-1) / 3) + 1;
            mSelectedContainer.getLayoutParams().height = mFooterLine * caculateWidth;

            mSelectedAdapter.notifyDataSetChanged();
            mBtnNext.setEnabled(true);
        }
        showTips();
    }

    @Override
    public void initData() {
        // Reset before reading the intent, so a limit from an earlier template does not carry over
        // through the static field.
        MAX_SIZE = 5;
        Intent intent = getIntent();

        if(intent!=null){
            //收到模板信息，显示多少选择提示
            mTemplateInfo = (TemplatePreviewInfo) intent.getSerializableExtra("preview_style_count");
            if(mTemplateInfo != null){
                enableLimitSize = true;
                MAX_SIZE = mTemplateInfo.image_count;
                showTips();
            }
        }
        mAlbumNameSorted.add(getString(R.string.all_photo));
        mAllPhoto = new ArrayList<>();
        // Get all image
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        String selection = "";
        String[] selectionArgs = null;
        // DATE_ADDED DESC orders the rows newest first, so mAllPhoto and every album list keep
        // that order.
        Cursor mImageExternalCursor = managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        // Columns are read by their position in projection: 0 is the id, 1 the file path and 2 the
        // bucket (album) name.
        while (mImageExternalCursor.moveToNext()) {
            //imgId
            String imgId = mImageExternalCursor.getString(0);
            //absolute url
            String path = mImageExternalCursor.getString(1);
            //album name
            String album = mImageExternalCursor.getString(2);
            //Remove GIF
            if (path.endsWith("gif") || path.endsWith("GIF")) {
                continue;
            }

            // The first photo seen from an album creates its list and appends its name to the
            // display order, so albums are listed by their newest photo.
            List<String> imgs = mAlbumMap.get(album);
            if (imgs == null) {
                imgs = new ArrayList<>();
                mAlbumMap.put(album, imgs);
                mAlbumNameSorted.add(album);
            }
            mAllPhoto.add(path);
            imgs.add(path);
        }
        // Put after the loop, so the all-photos entry is last in the map while its label, added
        // first, stays at the top of mAlbumNameSorted.
        mAlbumMap.put(getString(R.string.all_photo), mAllPhoto);
        mPhotoAdapter = new PhotoPickGridAdapter(me);
        // mSelectedPhotos is passed to both the grid adapter and the selected adapter;
        // selectedChanged then notifies them after each change.
        mPhotoAdapter.setSelected(mSelectedPhotos);
        mPhotoAdapter.setItems(mAllPhoto);
        mGridView.setAdapter(mPhotoAdapter);

        mAlbumAdapter = new PhotoPickAlbumAdapter(me);
        mAlbumAdapter.setAlbum(mAlbumNameSorted, mAlbumMap);
        mAlbumList.setAdapter(mAlbumAdapter);

        //selected grid
        mSelectedAdapter = new PhotoPickSelectedAdapter(me);
        mSelectedAdapter.setItems(mSelectedPhotos);
        // Lets the selected panel report its own edits, so the rest of the screen refreshes
        // through selectedChanged.
        mSelectedAdapter.setSelectedChangeListener(new PhotoPickSelectedAdapter.PhotoSelectedChangeListener() {
            @Override
            public void onSelectedChange() {
                selectedChanged();
            }
        });
        mSelectedPhotoGrid.setAdapter(mSelectedAdapter);


    }

    @OnClick(R.id.btn_album)
    public void showAlbumDropdown() {
        TCAgent.onEvent(PhotoPickActivity.this, "SELECT_PHOTOALBUM_BUTTON");
        // The dropdown and mask become visible at once while the slide-in animation runs.
        Animation animation = AnimationUtils.loadAnimation(me, R.anim.drop_right_down);
        mPhotoAlbumDropdown.startAnimation(animation);
        mPhotoAlbumDropdown.setVisibility(View.VISIBLE);
        mMask.setVisibility(View.VISIBLE);
    }

    /**
     * Hiding waits for the animation to end before setting the dropdown and mask to GONE, so the
     * slide-out stays visible while it plays.
     */
    private void hideAlbumDropdown() {
        Animation animation = AnimationUtils.loadAnimation(me, R.anim.drop_right_up);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mPhotoAlbumDropdown.setVisibility(View.GONE);
                mMask.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mPhotoAlbumDropdown.startAnimation(animation);
    }
    public void showSelectedAnimal() {
        Animation animation = AnimationUtils.loadAnimation(me, R.anim.pop_left_up);
        mSelectedContainer.startAnimation(animation);
        mSelectedContainer.setVisibility(View.VISIBLE);
    }

    /**
     * As with the dropdown, the container is set to GONE only in onAnimationEnd, after the
     * slide-down finishes.
     */
    public void hideSelectedAnimal() {
        Animation animation = AnimationUtils.loadAnimation(me, R.anim.pop_left_down);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mSelectedContainer.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mSelectedContainer.startAnimation(animation);
    }

    @OnClick(R.id.photo_selected_btn)
    public void showSelectedPhotos() {
        TCAgent.onEvent(PhotoPickActivity.this, "CLICK_SELECTED_BUTTON");
        if (mSelectedPhotos.size() == 0) {
            UIManager.showToast(PhotoPickActivity.this.getString(R.string.no_photo_selected));
        } else {
            // The selected button acts as a toggle: the first press slides the panel in and swaps
            // the two buttons' selected states, and a second press returns to album mode.
            if (!mPhotoSelectedBtn.isSelected()) {
                showSelectedAnimal();
                mPhotoAlbumBtn.setSelected(false);
                mPhotoSelectedBtn.setSelected(true);
            } else {
                showAlbum();
            }
        }
    }

    @OnClick(R.id.photo_album)
    public void showAlbum() {
        // The panel only animates out when coming from selected mode, so a repeated album tap just
        // re-sets the two flags.
        if (!mPhotoAlbumBtn.isSelected()) {
            hideSelectedAnimal();
        }
        mPhotoAlbumBtn.setSelected(true);
        mPhotoSelectedBtn.setSelected(false);
    }

    @OnClick(R.id.photo_camera)
    public void openCamera() {
        TCAgent.onEvent(PhotoPickActivity.this, "CLICK_CAMERA_BUTTON");
        // The camera gets only the remaining slots: with MAX_SIZE 5 and 2 selected, 3 is passed
        // under CAPTURE_MAX_SIZE.
        if (mSelectedPhotos.size() == MAX_SIZE) {
            UIManager.showToast(String.format(getString(R.string.most_photos_selected), MAX_SIZE));
            return;
        }
        Intent intent = new Intent(me, CameraActivity.class);
        intent.putExtra(CAPTURE_MAX_SIZE, MAX_SIZE - mSelectedPhotos.size());
        startActivityForResult(intent, Constant.RequestCode.REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0) {
            return;
        }
        switch (requestCode) {
            case Constant.RequestCode.REQUEST_CAMERA:
                if (data != null) {
                    String[] extra = data.getStringArrayExtra("captured_photos");
                    if (extra != null && extra.length > 0) {
                        // Captured paths are appended in the order they are returned, then the
                        // screen refreshes. showSelectedPhotos opens the selected panel, or
                        // toggles back to the album if the panel was already open.
                        mSelectedPhotos.addAll(Arrays.asList(extra));
                        selectedChanged();
                        showSelectedPhotos();
                    }
                } else {
                    return;
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * In limited mode the tip always states the exact count; otherwise it depends on whether none,
     * exactly one or more photos are selected.
     */
    private void showTips() {
        if(enableLimitSize) {
            mPickTip.setText(String.format(getString(R.string.must_photos_selected), MAX_SIZE));
        } else {
            int size = mSelectedPhotos.size();
            String tip = "";
            if (size == 0) {
                tip = getString(R.string.photo_choose_1_5);
            } else if (size == 1) {
                tip = getString(R.string.only_take_one);
            } else {
                tip = getString(R.string.choose_1_5);
            }
            mPickTip.setText(tip);
        }
    }

}
