/*
 * Chains the given preset filters and a trailing dissolve blend into one group. The blend's second
 * input is the bitmap given to setBitmap, and setMix weights that bitmap against the presets'
 * output.
 */
package com.vellefen.lightroom.core;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageDissolveBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;

public class WLGPUImagePresetGroupFilter extends GPUImageFilterGroup {
    private List<GPUImageFilter> mPresetFilters;
    private GPUImageDissolveBlendFilter mMixFilter = new GPUImageDissolveBlendFilter();

    public WLGPUImagePresetGroupFilter(List<GPUImageFilter> presetFilters) {
        super(new ArrayList<GPUImageFilter>());
        this.mPresetFilters = presetFilters;
        // The presets go straight into mFilters in list order, and the blend is appended last, so
        // it always receives the presets' result.
        mFilters.addAll(this.mPresetFilters);
        mFilters.add(mMixFilter);
    }

    //设置原图图片，用以合成最后效果
    public void setBitmap(Bitmap bitmap) {
        mMixFilter.setBitmap(bitmap);
    }

    //设置混合比例
    public void setMix(float mix) {
        mMixFilter.setMix(mix);
    }

}
