package com.sina.weibo.sdk.api;

/**
 * Stand-in for the old Weibo share SDK's text content.
 */
public class TextObject {

    public String text;
}
