/*
 * Shares a picture to Sina Weibo through the Weibo SDK, as one of the ThirdPartShare helpers. The
 * constructor builds the IWeiboShareAPI for the given activity and registers the app at once, so
 * every later call uses that registered instance. share2SinaWeibo checks the client first and
 * reports a missing or too-old client through notice. Only when both checks pass does it wrap the
 * image path in a multi-message request that opens the Weibo share screen over mActivity.
 */
package com.vellefen.sugarpuzzle.weiboshare;

import android.app.Activity;
import android.text.TextUtils;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.vellefen.sugarpuzzle.manager.ThirdPartShare;

/**
 *
 * 微博分享拼糖图
 */
public class WeiboShareHelper extends ThirdPartShare{
    /**
     * App key passed to WeiboShareSDK.createWeiboAPI when the helper is built.
     */
    private static final String APP_ID = "YOUR_WEIBO_APP_KEY";
    IWeiboShareAPI mWeiboShareAPI;
    Activity mActivity;
    public WeiboShareHelper( Activity mActivity) {
        this.mActivity =mActivity;
        // 创建微博 SDK 接口实例
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(mActivity, APP_ID);
        // 将应用注册到微博客户端
        mWeiboShareAPI.registerApp();
    }
    /**
     * 分享图片
     * @param path
     */
    public void share2SinaWeibo(String path){
        // 检查微博版本是否支持分享
        if (!mWeiboShareAPI.isWeiboAppInstalled()) {
            // notice(WEIBO) means the Weibo app is not installed and notice(WEIBO_NOT_SUPPORT) means
            // the installed app does not support the share API; only when both checks pass is a
            // request sent.
            notice(WEIBO);
        }
        else if (!mWeiboShareAPI.isWeiboAppSupportAPI()) {
            notice(WEIBO_NOT_SUPPORT);
        }
        else{
            sendMultiMessage(path,null);
        }
    }

    /**
     * 第三方应用发送请求消息到微博，唤起微博分享界面。
     */
    private void sendMultiMessage(String path,String text) {

        // 1. 初始化微博的分享消息
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        // A part is attached only when its string is non-null and non-empty, so with both empty
        // the request carries an empty WeiboMultiMessage.
        if (!TextUtils.isEmpty(text)) {
            TextObject textObject = getTextObj();
            weiboMessage.textObject = textObject;
        }

        if(!TextUtils.isEmpty(path)){
            ImageObject imageObject = getImageObject(path);
            weiboMessage.imageObject = imageObject;
        }

        // 2. 初始化从第三方到微博的消息请求
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // 用transaction唯一标识一个请求
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;

        // 3. 发送请求消息到微博，唤起微博分享界面
        mWeiboShareAPI.sendRequest(mActivity, request);
    }

    /**
     * Refers to the image by its file path only; no bitmap is decoded here.
     */
    private ImageObject getImageObject(String path) {
        ImageObject imageObject = new ImageObject();
        imageObject.imagePath=path;
        return imageObject;
    }

    /**
     * 创建文本消息对象。
     *
     * @return 文本消息对象。
     */
    private TextObject getTextObj( ) {
        return new TextObject();
    }


    /**
     * Repeats the install and API-support checks of share2SinaWeibo and returns false after the
     * matching notice. When both pass, it calls registerApp whenever isAppRegistered reports
     * false, which it always does in this class, then returns the base class result.
     */
    @Override
    protected boolean checkAvailable() {
        if (!mWeiboShareAPI.isWeiboAppInstalled()) {
            notice(WEIBO);
        }else if(!mWeiboShareAPI.isWeiboAppSupportAPI()){
            notice(WEIBO_NOT_SUPPORT);
        }else{
            if (!isAppRegistered()){
                mWeiboShareAPI.registerApp();
            }
           return super.checkAvailable();
        }
        return false;
    }

    @Override
    protected boolean isAppRegistered() {
        return false;
    }

    @Override
    protected void setAppRegistered() {

    }
}
