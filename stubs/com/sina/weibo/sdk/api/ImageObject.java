package com.sina.weibo.sdk.api;

/**
 * Stand-in for the old Weibo share SDK's image content.
 */
public class ImageObject {

    public String imagePath;
}
