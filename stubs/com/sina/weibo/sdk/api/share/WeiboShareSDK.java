package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the old Weibo share SDK's factory. Weibo is not on this device: the API answers
 * "not installed" unless a test's own call to setWeiboAppInstalled says otherwise, and it keeps
 * the requests it is sent.
 */
public class WeiboShareSDK {

    private static boolean installed = false;

    public static final List<SendMultiMessageToWeiboRequest> sentRequests = new ArrayList<>();

    public static void setWeiboAppInstalled(boolean isInstalled) {
        installed = isInstalled;
    }

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean registerApp() {
                return installed;
            }

            @Override
            public boolean isWeiboAppInstalled() {
                return installed;
            }

            @Override
            public boolean isWeiboAppSupportAPI() {
                return installed;
            }

            @Override
            public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request) {
                if (!installed) {
                    return false;
                }
                sentRequests.add(request);
                return true;
            }
        };
    }
}
