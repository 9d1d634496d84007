/*
 * Application subclass that keeps process-wide state in static fields: the context, cached display
 * metrics, derived screen sizes and platform version flags. onCreate sets mContext first, because
 * getDefaultDisplayMetrics and the service intents use it, then starts two services, refreshes the
 * metrics, derives a reduced screen area and its ratio, initializes GlobalControllerManager and
 * creates the image output folder.
 */
package com.vellefen.sugarpuzzle;

import android.app.Application;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import com.vellefen.sugarpuzzle.api.Constant;
import com.vellefen.sugarpuzzle.manager.GlobalControllerManager;
import com.vellefen.sugarpuzzle.service.SugarCategoryPullService;
import com.vellefen.sugarpuzzle.service.copyFile;
import com.vellefen.sugarpuzzle.utils.Util;

import java.io.File;

public class WApplication extends Application {

    public static Bitmap mBitmap;
    public static float mScreenDensity;
    public static float mScreenWidth;
    public static float mScreenHeight;
    public static float mScreenRatio;
    public static ContextWrapper mContext;
    public static boolean mInitFromOtherApp = false;
    private static DisplayMetrics mDisplayMetrics = null;
    public static final String APPLICATION_ID = "com.vellefen.sugarpuzzle";
    public static int StatusBarHeight;
    public static Boolean mIsHoneyCombUp;
    public static Boolean mIsSandWithUp;

    /**
     * Reloads the metrics on the first call or when retry is true and updates mScreenDensity at
     * the same time; otherwise it returns the cached object. Throws NullPointerException if called
     * before onCreate sets mContext.
     */
    public static DisplayMetrics getDefaultDisplayMetrics(boolean retry) {
        if (mDisplayMetrics == null || retry) {
            mDisplayMetrics = mContext.getResources().getDisplayMetrics();
            mScreenDensity = mDisplayMetrics.density;
        }

        return mDisplayMetrics;
    }

    public static float getmScreenDensity() {
        return mScreenDensity;
    }

    public static void setmScreenDensity(float mScreenDensity) {
        WApplication.mScreenDensity = mScreenDensity;
    }

    public static ContextWrapper getContext() {
        return mContext;
    }

    public static void requestDisplayMetrics() {
        getDefaultDisplayMetrics(true);
    }

    /**
     * Refreshes the metrics, then returns the shorter side: a 1080 by 1920 display gives 1080, and
     * requestMaxWidth gives 1920 for the same display.
     */
    public static int requestMinWidth() {
        requestDisplayMetrics();
        return Math.min(requestScreenWidth(), requestScreenHeight());
    }

    public static int requestMaxWidth() {
        requestDisplayMetrics();
        return Math.max(requestScreenWidth(), requestScreenHeight());
    }
    public static int requestScreenWidth() {
        return getDefaultDisplayMetrics(false).widthPixels;
    }

    public static int requestScreenWidthAgain() {
        return getDefaultDisplayMetrics(true).widthPixels;
    }

    public static int requestScreenHeight() {
        return getDefaultDisplayMetrics(false).heightPixels;
    }

    public static int requestScreenHeightAgain() {
        return getDefaultDisplayMetrics(true).heightPixels;
    }

    /**
     * Refreshes the metrics once for each side, so a rotation since the last refresh is seen.
     */
    public static boolean isLandScapeMode() {
        return (requestScreenWidthAgain() > requestScreenHeightAgain());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        // ICE_CREAM_SANDWICH is later than HONEYCOMB, so the first branch sets both flags; the
        // flags are boxed Booleans and stay null until this line runs.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {mIsHoneyCombUp = true;mIsSandWithUp = true;}
        else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {mIsHoneyCombUp = true;mIsSandWithUp = false;}
        else {mIsHoneyCombUp = false;mIsSandWithUp = false;}

        // startService returns without waiting, so onCreate goes on while both services run.
        copyFiltersToSDCard();
        pullSugarCategorys();
        getDefaultDisplayMetrics(true);
        // The usable area leaves out Util.dip2px(70) across and Util.dip2px(120) down; if 900 by
        // 1600 remains, mScreenRatio is 900 / 1600 = 0.5625.
        WApplication.mScreenWidth = WApplication.requestScreenWidth() - Util.dip2px(70);
        WApplication.mScreenHeight = WApplication.requestScreenHeight() - Util.dip2px(120);
        WApplication.mScreenRatio = mScreenWidth / mScreenHeight;
        GlobalControllerManager.initInstance(this);
        File outPutFolder = new File(Constant.IMAGE_OUTPUT_FOLDER);

        // mkdirs also creates any missing parent folders and does nothing when the folder already
        // exists.
        outPutFolder.mkdirs();
    }

    private void copyFiltersToSDCard() {
        Intent service = new Intent(mContext, copyFile.class);
        startService(service);
    }
    private void pullSugarCategorys(){
        Intent service = new Intent(mContext, SugarCategoryPullService.class);
        startService(service);
    };
}
