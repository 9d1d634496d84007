/*
 * Swipeable preview of the photos captured by CameraActivity, with deletion. initData copies the
 * path array from the launching Intent into a mutable list, finishing when there is none. initView
 * attaches the list to a ViewPager through CapturedPreviewAdapter with a cube-rotation transform
 * and tracks the selected page. A confirmed delete removes the file, its MediaStore row and the
 * list entry, then notifies the watcher so CameraActivity drops the same path; the screen closes
 * when the last photo is gone.
 */
package com.vellefen.sugarpuzzle.activitys;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.tendcloud.tenddata.TCAgent;
import com.vellefen.core.BaseActivity;
import com.vellefen.sugarpuzzle.R;
import com.vellefen.sugarpuzzle.UIManager;
import com.vellefen.sugarpuzzle.adapter.CapturedPreviewAdapter;
import com.vellefen.sugarpuzzle.utils.WPWatcherManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CapturedPreviewActivity extends BaseActivity{

    @InjectView(R.id.preview_viewpager)ViewPager mPreviewViewpager;
    private CapturedPreviewAdapter mPreviewAdapter;
    private List<String> mPhotos;
    private AlertDialog mDialog;
    /**
     * Index of the page on screen, set by onPageSelected and read by the delete confirmation.
     */
    private int mCurrentPositon = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_captured_preview);
        ButterKnife.inject(this);
        initData();
        initView();
    }

    @Override
    public void initData() {
        super.initData();
        Intent intent = me.getIntent();
        if (intent == null){
            finish();
        }else{
            String[] photos = intent.getStringArrayExtra(CameraActivity.CAPTURED_PHOTOS);
            if (photos == null || photos.length == 0){
                finish();
            }else{
                // Copied into an ArrayList because the list from Arrays.asList is fixed-size and
                // the delete handler calls remove on it.
                mPhotos = new ArrayList<String>(Arrays.asList(photos));
            }

        }
    }

    @Override
    public void initView() {
        super.initView();

        // A negative margin draws neighbouring pages 50 px closer, so they overlap.
        mPreviewViewpager.setPageMargin(-50);
        // Keeps up to two pages on each side of the current one alive.
        mPreviewViewpager.setOffscreenPageLimit(2);

        mPreviewAdapter = new CapturedPreviewAdapter(getSupportFragmentManager());
        mPreviewAdapter.setPhotos(mPhotos);
        mPreviewViewpager.setPageTransformer(true, new CubeTransformer());
        mPreviewViewpager.setAdapter(mPreviewAdapter);

        mPreviewViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mCurrentPositon = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mDialog = UIManager.styledAlertDialog(me).setMessage(R.string.confirm_delete_photo)
                .setNegativeButton(R.string.alert_dialog_cancel, null)
                .setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {

                        // Clamps a stale index; e.g. an index of 2 with two photos left becomes 1.
                        if (mCurrentPositon >= mPhotos.size()) {
                            mCurrentPositon = mPhotos.size() - 1;
                        }
                        File file = new File(mPhotos.get(mCurrentPositon));
                        if(file.exists()){
                            file.delete();
                        }
                        // Deletes the MediaStore row whose DATA column equals the path, so the
                        // system's image list drops the photo too.
                        getContentResolver().delete(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.ImageColumns.DATA + "=?"
                                ,new String[]{mPhotos.get(mCurrentPositon)});
                        String path = mPhotos.remove(mCurrentPositon);
                        WPWatcherManager.getInstance().notifyPreviewDelete(path);
                        if (mPhotos.size() == 0) {
                            finish();
                        } else {
                            // Setting the adapter again rebuilds the pages from the shortened
                            // list, and setCurrentItem moves to the photo that now sits at the
                            // deleted index.
                            mPreviewViewpager.setAdapter(mPreviewAdapter);
                            mPreviewViewpager.setCurrentItem(mCurrentPositon,true);
                        }
                    }
                }).create();


    }

    @OnClick(R.id.captured_back)
    public void back(){
        finish();
    }

    @OnClick(R.id.captured_delete)
    public void delete(){
        TCAgent.onEvent(this, "CLICK_DELETE_PREVIRE_IMAGE");
        // The dialog is built once in initView and reused for every delete.
        mDialog.show();
    }

    /**
     * position is a page's offset from the center in page widths; each visible page turns about
     * its shared edge, e.g. at -0.5 the left page rotates -45 degrees around its right edge and at
     * 0.5 the right page rotates 45 degrees around its left edge.
     */
    public static class CubeTransformer implements ViewPager.PageTransformer{
        @Override
        public void transformPage(View view, float position) {
            // Pages beyond one width keep whatever rotation they last had.
            if (position > 1 || position < -1){
                // off-screen pages are left untouched
            }else if(position <= 0){
                view.setPivotX(view.getMeasuredWidth());
                view.setPivotY(view.getMeasuredHeight() * 0.5f);
                view.setRotationY( 90f * position);
            }else if(position <= 1){
                view.setPivotX(0);
                view.setPivotY(view.getMeasuredHeight() * 0.5f);
                view.setRotationY( 90f * position);
            }
        }
    }

    /**
     * Pages leaving to the left move normally, while the page coming from the right is held in
     * place by the opposite translation, fading and growing from 0.75 to full size; e.g. at 0.5
     * alpha is 0.5 and scale is 0.75 + 0.25 * 0.5 = 0.875.
     */
    public static class DepthPageTransformer implements ViewPager.PageTransformer{
        private static float MIN_SCALE = 0.75f;
        @Override
        public void transformPage(View view, float position) {
            int pageWidth = view.getWidth();
            // Pages more than one width away on either side are made fully transparent.
            if (position < -1){
                view.setAlpha(0);
            }else if(position <= 0){
                view.setAlpha(1);
                view.setTranslationX(0);
                view.setScaleX(1);
                view.setScaleY(1);
            }else if(position <= 1){
                view.setAlpha(1-position);
                view.setTranslationX(pageWidth * -position);
                float scaleFactor = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);
            }else{
               view.setAlpha(0);
            }


        }
    }
}
