package com.tencent.mm.sdk.openapi;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the old WeChat SDK's factory. WeChat is not on this device: the API answers "not
 * installed" unless a test's own call to setWXAppInstalled says otherwise, and it keeps the
 * requests it is sent.
 */
public class WXAPIFactory {

    /** WeChat 5.0's API level, the first that shares to the timeline. */
    private static final int SUPPORTED_API = 0x21020001;

    private static boolean installed = false;

    public static final List<BaseReq> sentRequests = new ArrayList<>();

    public static void setWXAppInstalled(boolean isInstalled) {
        installed = isInstalled;
    }

    public static IWXAPI createWXAPI(Context context, final String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean isWXAppInstalled() {
                return installed;
            }

            @Override
            public boolean isWXAppSupportAPI() {
                return installed;
            }

            @Override
            public int getWXAppSupportAPI() {
                return installed ? SUPPORTED_API : 0;
            }

            @Override
            public boolean registerApp(String id) {
                return installed;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (!installed) {
                    return false;
                }
                synchronized (sentRequests) {
                    sentRequests.add(req);
                }
                return true;
            }
        };
    }
}
