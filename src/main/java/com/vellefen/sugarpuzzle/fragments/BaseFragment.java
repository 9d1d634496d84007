package com.vellefen.sugarpuzzle.fragments;

import android.support.v4.app.Fragment;

import com.vellefen.core.BasicInitMethod;

/**
 * The material centre's fragments start from here. As in BaseActivity, the four init methods are
 * empty, so a subclass overrides only the ones it needs.
 */
public class BaseFragment extends Fragment implements BasicInitMethod {

    @Override
    public void initData() {

    }

    @Override
    public void initView() {

    }

    @Override
    public void initListener() {

    }

    @Override
    public void initResourceAndColor() {

    }
}
