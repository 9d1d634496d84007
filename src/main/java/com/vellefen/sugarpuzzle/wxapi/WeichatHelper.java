/*
 * Shares images and web pages to WeChat chats or Moments through the WeChat SDK. The two image
 * share methods first run checkWeixinAvailable, which reports a missing or unsupported client
 * through notice and registers the app once, recording that in WLPreferences. Image shares then
 * build a thumbnail on a background thread and send an image message for the chosen scene.
 * shareGame2WeichatTimeline builds a web-page message with a square thumbnail on the calling
 * thread.
 */
package com.vellefen.sugarpuzzle.wxapi;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.platformtools.Util;
import com.vellefen.sugarpuzzle.manager.ThirdPartShare;
import com.vellefen.sugarpuzzle.manager.WLPreferences;

/**
 * 微信工具类，主要实现微信分享逻辑
 *
 */
public class WeichatHelper extends ThirdPartShare {

    /**
     * 缩略图大小
     */
    private static final int THUMB_SIZE = 200;
    private static final int MIN_SIZE = 10;
    private IWXAPI api;
    Activity mActivity;

    /**
     * 微信朋友圈分享API的版本
     */
    private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;

    /**
     * 微信APP id
     */
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    /**
     * Preference key under which setAppRegistered stores true after the first registerApp, so
     * later checks skip registration.
     */
    private static final String APP_REGISTED = "is_app_resiger_to_weixin";
    private WeichatHelper() {
        api = WXAPIFactory.createWXAPI(mActivity, Constants.APP_ID, false);
    }

    public WeichatHelper(Activity activity) {
        this.mActivity = activity;
        api = WXAPIFactory.createWXAPI(activity, Constants.APP_ID, false);
    }


    /**
     * 微信分享拼图到微信单聊
     */
    public void share2weichat(String imagePath) {
        // 1，微信客户端是否已经安装
        // 2， 微信客户端是否支持微信分享的API
        if (checkWeixinAvailable()) {
            share2WeichatSingle(imagePath);
        }
    }

    /**
     * 分享到朋友圈
     */
    public void share2friendline(String imagePath) {
        if (checkWeixinAvailable()) {
            share2WeichatFriend(imagePath);
        }
    }



    /**
     * Returns true only when WeChat is installed and supports the API; registration happens on the
     * first passing check and is skipped while the stored flag stays true.
     */
    private boolean checkWeixinAvailable() {
        // 1，微信客户端是否已经安装
        if (!api.isWXAppInstalled()) {
            Log.d("WEIXIN", "not install");
            notice(WEIXIN_UNINSTALL);
            return false;
        }
        // 2， 微信客户端是否支持微信分享的API
        if (api.isWXAppSupportAPI()) {
            if (!isAppRegistered()){
                api.registerApp(APP_ID);
                setAppRegistered();
            }

            return true;
        } else {
            Log.d("WEIXIN", "not support api");
            notice(WEIXIN_NOT_SUPPORT_APK);
            return false;
        }
    }

    private void share2WeichatSingle(String imagePath) {

        share2Weichat(imagePath, SendMessageToWX.Req.WXSceneSession);
    }


    /**
     * Each call starts a new thread for decoding, scaling and sending, so the caller returns
     * before the request goes out.
     */
    private void share2Weichat(final String path, final int scene) {
        new Thread(new Runnable() {

            @Override
            public void run() {

                WXMediaMessage msg = new WXMediaMessage();

                BitmapFactory.Options op = new BitmapFactory.Options();
                op.inJustDecodeBounds = true; // 只获取图片的大小
                BitmapFactory.decodeFile(path, op);

                int imgWidth = op.outWidth;
                int imgHeight = op.outHeight;
                int requiredWidth = THUMB_SIZE;
                int requiredHeight = THUMB_SIZE;
                // Fits the thumbnail inside a THUMB_SIZE square and keeps the aspect ratio. For
                // 1000x600 the ratios are 5 and 3, so width wins: height becomes round(600/5)=120
                // and width 200. inSampleSize is round(5.5)-2=4, which decodes about 250x150
                // before the final scale.
                if (imgWidth != 0 && imgHeight != 0) {
                    float widthRatio = imgWidth / (float) requiredWidth;
                    float heightRatio = imgHeight / (float) requiredHeight;
                    // An image no larger than 200 on both sides keeps its size unsampled. A
                    // formula result at or below 1, such as 0 for 300x200, also decodes at full
                    // size.
                    if (widthRatio > 1 || heightRatio > 1) {
                        if (widthRatio > heightRatio) {
                            imgHeight = Math.round(imgHeight / widthRatio);
                            imgWidth = requiredWidth;
                            op.inSampleSize = Math.round(widthRatio + 0.5f) - 2;
                        } else {
                            imgWidth = Math.round(imgWidth / heightRatio);
                            imgHeight = requiredHeight;
                            op.inSampleSize = Math.round(heightRatio + 0.5f) - 2;
                        }
                    }
                } else {
                    // Zero bounds mean no image size was read, so the thumbnail falls back to a
                    // 200x200 square.
                    imgWidth = requiredWidth;
                    imgHeight = requiredHeight;
                }

                Bitmap bmp = null;
                if (!TextUtils.isEmpty(path)) {
                    // An OutOfMemoryError leaves bmp null, and the message is still sent without
                    // thumbData.
                    try {
                        op.inJustDecodeBounds = false;
                        bmp = BitmapFactory.decodeFile(path, op);
                    } catch (OutOfMemoryError e) {
                    }
                }

                if (bmp != null) {
                    Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, imgWidth, imgHeight, true);
                    bmp.recycle();
                    msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
                }

                WXImageObject imageObject = new WXImageObject();
                imageObject.setImagePath(path);
                msg.mediaObject = imageObject;

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("img");
                req.message = msg;
                req.scene = scene;
                api.sendReq(req);

            }
        }).start();


    }

    private void share2WeichatFriend(String imagePath) {
        share2Weichat( imagePath, SendMessageToWX.Req.WXSceneTimeline);
    }

    public void shareGame2WeichatTimeline(String thumbPath, String content, String url) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = content;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The bounds first, then a decode sampled down towards THUMB_SIZE, not at full size.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(thumbPath, options);
        // Sample size is the shorter side divided by THUMB_SIZE, at least 1. A 1000x600 image
        // gives 3 and decodes near 333x200, while a tiny or unreadable image gives a quotient
        // below 1 that max raises to 1.
        options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight) / THUMB_SIZE);
        options.inJustDecodeBounds = false;
        Bitmap thumb = BitmapFactory.decodeFile(thumbPath, options);
        if (thumb != null) {
            // A failed decode skips this and sends the page without thumbData; otherwise the
            // thumbnail is scaled to a fixed 200x200, so non-square images are stretched, not
            // cropped.
            Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, THUMB_SIZE, THUMB_SIZE, true);
            thumb.recycle();
            msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("game");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);
    }


    private boolean isTimelineSupport() {
        return api.getWXAppSupportAPI() >= TIMELINE_SUPPORTED_VERSION;
    }

    /**
     * Appends the current millisecond count to the type, giving img followed by the millis; a null
     * type yields the millis alone.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * The flag is read from WLPreferences by key instead of a field, so it is shared by every
     * instance of this class.
     */
    @Override
    protected boolean isAppRegistered() {
        return WLPreferences.getBoolean(APP_REGISTED,false);
    }

    @Override
    protected void setAppRegistered() {
        WLPreferences.setBoolean(APP_REGISTED,true);
    }
}
