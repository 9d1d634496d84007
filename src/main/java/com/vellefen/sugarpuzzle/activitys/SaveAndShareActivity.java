/*
 * Shows the image whose path arrives in the "image_path" extra and offers saving it to the media
 * store or sharing it through Weixin, Weibo, Facebook or any app chosen from a system chooser.
 * onCreate sets the layout, initData reads the path and previews it, and initListener attaches one
 * shared click listener to every button. That listener checks the path before anything else, so
 * each save or share method below can assume imagePath is non-empty. Each action hands the path to
 * a helper class or to an ACTION_SEND intent, and once the call returns the listener reports a
 * named event through TCAgent.
 */
package com.vellefen.sugarpuzzle.activitys;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.tendcloud.tenddata.TCAgent;
import com.vellefen.core.BaseActivity;
import com.vellefen.core.utils.ActivityUtil;
import com.vellefen.sugarpuzzle.R;
import com.vellefen.sugarpuzzle.UIManager;
import com.vellefen.sugarpuzzle.facebook.FacebookShareHelper;
import com.vellefen.sugarpuzzle.manager.ImageStorage;
import com.vellefen.sugarpuzzle.utils.Util;
import com.vellefen.sugarpuzzle.weiboshare.WeiboShareHelper;
import com.vellefen.sugarpuzzle.wxapi.WeichatHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class SaveAndShareActivity extends BaseActivity {

    /**
     * Set once in initData and read at click time. It stays null or empty when the extra is
     * absent, and then every button only shows the "Can't find image." toast.
     */
    String imagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initData and initListener, because both look up views
        // with findViewById.
        setContentView(R.layout.activity_save_share);
        initData();
        initListener();
    }

    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // This guard runs before the switch. With no path, even the home and done buttons only
            // show the toast and do not navigate.
            if(TextUtils.isEmpty(imagePath)){
                UIManager.showToast("Can't find image.");
                return;
            }
            switch(view.getId()){
                case R.id.save_to_album:
                    saveToAlbum();
                    TCAgent.onEvent(me, "SAVE_TO_ALBUM");
                    break;
                case R.id.share_to_weixin_single:
                    shareToWeixinSingle();
                    TCAgent.onEvent(me, "CLICK_WEIXIN_FRIEND");
                    break;
                case R.id.share_to_weixin_moment:
                    shareToWeixinCircle();
                    TCAgent.onEvent(me, "CLICK_WEIXIN_CIRCLE");
                    break;
                case R.id.share_to_sina_weibo:
                    shareToWeibo();
                    TCAgent.onEvent(me,"CLICK_WEIBO_BUTTON");
                    break;
                case R.id.share_to_facebook:
                    shareToFacebook();
                    TCAgent.onEvent(me,"CLICK_FACEBOOK_BUTTON");
                    break;
                case R.id.share_to_more:
                    shareToMore();
                    TCAgent.onEvent(me,"CLICK_SHARE_MORE");
                    break;
                case R.id.top_title_home:
                    backToHome();
                    break;
                case R.id.top_title_done:
                    finish();
                    break;
            }
        }
    };

    @Override
    public void initListener() {
        super.initListener();
        findViewById(R.id.top_title_home).setOnClickListener(mOnClickListener);
        findViewById(R.id.top_title_done).setOnClickListener(mOnClickListener);

        final View mSave = findViewById(R.id.save_to_album);
        final View mWeixinSingle = findViewById(R.id.share_to_weixin_single);
        final View mWeixinCircle = findViewById(R.id.share_to_weixin_moment);
        final View mWeibo = findViewById(R.id.share_to_sina_weibo);
        final View mFacebook = findViewById(R.id.share_to_facebook);
        final View mMore = findViewById(R.id.share_to_more);

        mSave.setOnClickListener(mOnClickListener);
        mWeixinSingle.setOnClickListener(mOnClickListener);
        mWeixinCircle.setOnClickListener(mOnClickListener);
        mWeibo.setOnClickListener(mOnClickListener);
        mFacebook.setOnClickListener(mOnClickListener);
        mMore.setOnClickListener(mOnClickListener);
    }

    @Override
    public void initData() {
        super.initData();
        // The path is read once here, and every action reuses it: saving, each share intent and
        // the preview.
        imagePath = getIntent().getStringExtra("image_path");
        // The preview is set only for a non-empty path. Otherwise the layout's default content for
        // share_big_bg stays.
        if(!TextUtils.isEmpty(imagePath)){
            ImageView bg = (ImageView)findViewById(R.id.share_big_bg);
            bg.setImageURI(Uri.fromFile(new File(imagePath)));
        }
    }

    private void backToHome(){
        // The activity finishes first, then LaunchPuzzleActivity starts with CLEAR_TOP. If an
        // instance of it is already in the task, the activities above it are removed instead of a
        // second copy being stacked.
        finish();
        Intent intent = new Intent(me, LaunchPuzzleActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    private void saveToAlbum(){
        // The name is cut at its last dot: "/sdcard/a.b.gif" gives display "a.b" and type ".gif".
        // The editor's names end in ".jpg"; a name with no dot would make substring throw before
        // the try below.
        String[] fileNames=imagePath.split("/");
        final String filename = fileNames[fileNames.length-1];
        int dotAt = filename.lastIndexOf(".");
        String display = filename.substring( 0, dotAt );
        String type = filename.substring(dotAt);
        FileInputStream is = null;
        try{
            File imageFile = new File(imagePath);
            is = new FileInputStream(imageFile);
            // The whole file is read into one array sized by available(). The same bytes feed both
            // the bounds decode and ImageStorage.addImage.
            int size = is.available();
            byte[] data = new byte[size];
            is.read(data);
            // Only read the image bounds, not the pixels
            BitmapFactory.Options sizeOptions = new BitmapFactory.Options();
            sizeOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, sizeOptions);
            int widthOrigin = sizeOptions.outWidth;
            int heightOrigin = sizeOptions.outHeight;
            // The MIME type comes from the extension alone. ".gif" or ".GIF" gives image/gif, and
            // every other extension, ".png" included, is labelled image/jpeg.
            String mimeType = "image/jpeg";
            if (".gif".equalsIgnoreCase(type)) {
                mimeType = "image/gif";
            }
            // The save time is taken from the current clock. A null Uri means nothing was stored;
            // the method then shows no toast at all, and the failure toast appears only when an
            // exception is thrown.
            Uri uri = ImageStorage.addImage( me.getContentResolver(),
                    display, type, System.currentTimeMillis(),
                    null, 0, null, data, widthOrigin, heightOrigin, mimeType);
            if (uri != null) {
                Toast toast = Toast.makeText(me, R.string.photo_saved, Toast.LENGTH_SHORT);
                // The success toast is pinned to the top of the screen, offset by Util.dip2px(80)
                // instead of the default bottom position.
                toast.setGravity(Gravity.TOP, 0, Util.dip2px(80));
                toast.show();
            }
        } catch (Exception e) {
            // A missing or unreadable file: the user is told the save failed.
            UIManager.showToast(R.string.save_fail);
        } finally {
            // The stream is closed whether or not the save worked. A failure to close is only
            // printed and does not reach the user.
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void shareToWeixinSingle(){
        // A new helper is built on each click, so no share state survives between taps.
        WeichatHelper weichatHelper = new WeichatHelper(me);
        weichatHelper.share2weichat(imagePath);
    }

    private void shareToWeixinCircle(){
        WeichatHelper weichatHelper = new WeichatHelper(me);
        weichatHelper.share2friendline(imagePath);
    }

    /**
     * Uses the "com.eico.vellefen" client when it is installed. Builds above version code 361 take
     * the share through its implicit-share activity, and older ones open its compose screen
     * directly. Any exception, such as a missing activity, falls back to the Weibo SDK helper.
     */
    private void shareToWeibo(){
        try{
            if (ActivityUtil.isPackageInstalled(me, "com.eico.vellefen")) {

                String className = null;
                int versionCode = ActivityUtil.getVersionCode(me, "com.eico.vellefen");
                if (versionCode > 361) {
                    className = "com.eico.vellefen.activity.ImplicitShareIntentHandlerActivity";
                } else {
                    className = "com.eico.vellefen.activity.compose.WeiboComposeActivity";
                }
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setComponent(new ComponentName("com.eico.vellefen", className));
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
                intent.setType("image/*");
                startActivity(intent);
            } else {
                WeiboShareHelper weiboShareHelper = new WeiboShareHelper(me);
                weiboShareHelper.share2SinaWeibo(imagePath);
            }
        }catch (Exception e){
            WeiboShareHelper weiboShareHelper = new WeiboShareHelper(me);
            weiboShareHelper.share2SinaWeibo(imagePath);
        }
    }

    private void shareToFacebook(){
        FacebookShareHelper facebookShareHelper = new FacebookShareHelper(me);
        facebookShareHelper.shareToFacebookByIntent(imagePath);
    }

    private void shareToMore(){
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
        // The type is image/jpeg whatever the file's extension. The chooser lets the user pick any
        // app that accepts ACTION_SEND with that type.
        intent.setType("image/jpeg");
        startActivity(Intent.createChooser(intent, getString(R.string.choose_app)));
    }

}
