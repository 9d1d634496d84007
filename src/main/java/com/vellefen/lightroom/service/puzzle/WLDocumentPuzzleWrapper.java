/*
 * Applies filter requests, given by name, to a WLDocumentPuzzle's context. setFilter builds a
 * WLProcessUnit for the three adjustment types and also looks the same name up among preset
 * folders, so one call may set an adjustment, a preset, or both. The reset methods clear context
 * fields directly rather than through its setters.
 */
package com.vellefen.lightroom.service.puzzle;

import android.content.Context;

import com.vellefen.lightroom.core.WLProcessUnit;
import com.vellefen.lightroom.service.WLPresetFilter;
import com.vellefen.lightroom.service.WLPresetFilterStore;

import java.util.HashMap;
import java.util.Map;

public class WLDocumentPuzzleWrapper {

    private final WLDocumentPuzzle mDocument;
    private final Context mContext;

    public WLDocumentPuzzle getmDocument() {
        return mDocument;
    }

    public WLDocumentPuzzleWrapper(WLDocumentPuzzle mDocument, Context context) {
        this.mDocument = mDocument;
        this.mContext = context;
    }

    /**
     * 按名称设置调整滤镜或预设滤镜
     */
    public void setFilter(String filterType,float degree){
        // An enum's toString gives its constant name, such as "Vibrance", the same text
        // stringValue returns.
        if(FilterType.Vibrance.toString().equals(filterType)){
            WLProcessUnit vibrance = getVibranceFilter(degree);
            mDocument.getContent().setVibranceUnit(vibrance);
        }else if(FilterType.Exposure.toString().equals(filterType)){
            WLProcessUnit exposure = getExposureFilter(degree);
            mDocument.getContent().setExposureUnit(exposure);
        }else if(FilterType.SkinBuffing.toString().equals(filterType)){
            WLProcessUnit skinBuffing = getSkinBuffingFilter(degree);
            mDocument.getContent().setSkinBuffingFilterUnit(skinBuffing);
        }

        // Runs for every name, adjustment types included: "Exposure" also sets a preset if a
        // preset folder has that exact name. The lookup may scan the preset folder.
        WLPresetFilter presetFilter = getPresetFilter(filterType);
        if(presetFilter != null){
            mDocument.getContent().setPresetFilter(presetFilter);
        }
    }

    /**
     * 重置以前的滤镜操作,不需要写入栈
     */
    public void resetFilter() {
        // Leaves rotation untouched, unlike WLDocumentPuzzle.resetBitmap.
        mDocument.getContent().skinBuffingFilterUnit = null;
        mDocument.getContent().presetFilter = null;
        mDocument.getContent().vibranceUnit = null;
        mDocument.getContent().exposureUnit = null;
        mDocument.getContent().noFilter = true;

    }

    /**
     * Clears the angle and flip flag only; the cached bitmaps keep their current orientation.
     */
    public void resetRotate(int screenWidth, int screenHeight){
        if (mDocument.getContent().rotateDegree != 0 || mDocument.getContent().turnOver) {
            mDocument.getContent().rotateDegree = 0;
            mDocument.getContent().turnOver = false;
        }
    }

    /**
     * The degree is stored both as the "setAmount" map value and on the unit.
     */
    public WLProcessUnit getVibranceFilter(float degree){
        WLProcessUnit vibrance = new WLProcessUnit();
        vibrance.setFilterName("com.vellefen.lightroom.core.WLGPUImageVibranceFilter");
        HashMap<String,Object> filterMap = new HashMap<>();
        filterMap.put("setAmount", degree);
        vibrance.setFilterMap(filterMap);
        vibrance.setDegree(degree);

        return vibrance;
    }

    public WLProcessUnit getExposureFilter(float degree){
        WLProcessUnit unit = new WLProcessUnit(0);
        unit.setFilterName("jp.co.cyberagent.android.gpuimage.GPUImageExposureFilter");
        HashMap<String,Object> filterMap = new HashMap<>();
        filterMap.put("setExposure", degree);
        unit.setFilterMap(filterMap);

        unit.setDegree(degree);

        return unit;
    }

    /**
     * Returns null when no preset folder has this name.
     */
    private WLPresetFilter getPresetFilter(String filterName){
        Map<String, WLPresetFilter> preset = WLPresetFilterStore.getInstance().generatePresetFilterUnits(mContext);
        return preset.get(filterName);

    }

    /**
     * Carries only a degree; getPuzzleFilters passes it to setMix on the compose filter.
     */
    public WLProcessUnit getSkinBuffingFilter(float degree){
        WLProcessUnit unit = new WLProcessUnit();
        unit.setFilterName("com.vellefen.lightroom.core.skinEnhance.WLGPUComposeFilter");
        unit.setDegree(degree);
        return unit;
    }

    /**
     * Each value string equals the constant's name, which setFilter compares against.
     */
    public enum FilterType {
        // 自然饱和度
        Vibrance("Vibrance"),
        // 曝光
        Exposure("Exposure"),
        // 磨皮
        SkinBuffing("SkinBuffing");

        private final String mValue;

        FilterType(String value) {
            this.mValue = value;
        }

        public String stringValue() {
            return this.mValue;
        }
    }
}
