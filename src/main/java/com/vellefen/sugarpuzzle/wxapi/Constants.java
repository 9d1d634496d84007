/*
 * Holds the WeChat app ID and secret; WeichatHelper builds its IWXAPI from APP_ID.
 */
package com.vellefen.sugarpuzzle.wxapi;

/**
 * Constant
 *
 */
public class Constants {

    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    public static final String APP_SECRET = "YOUR_WECHAT_APP_SECRET";

}
