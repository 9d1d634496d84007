package com.sina.weibo.sdk.api.share;

import android.app.Activity;

/**
 * Stand-in for the old Weibo share SDK: the members the app calls. See WeiboShareSDK.
 */
public interface IWeiboShareAPI {

    boolean registerApp();

    boolean isWeiboAppInstalled();

    boolean isWeiboAppSupportAPI();

    boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request);
}
