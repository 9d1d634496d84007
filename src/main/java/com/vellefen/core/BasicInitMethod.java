/*
 * Setup hooks for screens; BaseActivity gives each an empty body.
 */
package com.vellefen.core;

/**
 * 界面常用的初始化方法
 * initView initListener 等
 */


public interface BasicInitMethod {
    public void initData();
    public void initView();
    public void initListener();

    public void initResourceAndColor();

}
