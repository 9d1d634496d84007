/*
 * Holds one image being edited: a bitmap cache with a source entry and a processed entry, and a
 * WLDocumentContext recording the chosen adjustments and geometry changes. getPuzzleFilters turns
 * the context into an ordered GPUImage filter chain, which generateDisplayedBitmapWithFilters runs
 * on a background task and reports through FilterListener. Rotate and flip change the cached
 * bitmaps at once and record the operation in the context. backupPreFilters and recoverPreFilters
 * save and restore only the context as JSON on a StepStack, so the bitmaps are not part of a
 * snapshot.
 */
package com.vellefen.lightroom.service.puzzle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;

import com.vellefen.core.utils.JsonUtil;
import com.vellefen.lightroom.core.WLFilter;
import com.vellefen.lightroom.core.WLProcessUnit;
import com.vellefen.lightroom.core.skinEnhance.WLGPUComposeFilter;
import com.vellefen.lightroom.core.util.LogUtil;
import com.vellefen.lightroom.service.WLPresetFilter;
import com.vellefen.lightroom.service.v2.StepStack;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;

public class WLDocumentPuzzle {

    private final String mOriginalFilePath;

    /**
     * Keyed by the PATH constants.
     */
    private Map<String,Bitmap> bitmapCache = new HashMap<>();

    private final StepStack mStack;

    private WLDocumentContext mCurrentDocumentContext;

    public Map<String,Bitmap> getBitmapCache() {
        return bitmapCache;
    }

    /**
     * Replaces the whole map, including both PATH entries.
     */
    public void setBitmapCache(Map<String,Bitmap> bitmapCache) {
        this.bitmapCache = bitmapCache;
    }

    public WLDocumentPuzzle(String imagePath) {
        this.mOriginalFilePath = imagePath;
        mStack = new StepStack();
        mCurrentDocumentContext = new WLDocumentContext();
    }

    public String getmOriginalFilePath() {
        return mOriginalFilePath;
    }

    public WLDocumentContext getContent() {
        return mCurrentDocumentContext;
    }

    /**
     * 初始化图片（命名为原始图片）
     */
    public void initDocument(Bitmap bitmap) {
        // Must be called before rotateImage or turnOverImage, which read this entry without a null
        // check.
        bitmapCache.put(PATH.SOURCE_IMAGE,bitmap);
    }

    /**
     * 存放处理后的图片
     */
    public void initProcessedBitmap(Bitmap bitmap){
        bitmapCache.put(PATH.PROCESSED_IMAGE,bitmap);
    }

    private Bitmap getOriginalBitmap(){
        return BitmapFactory.decodeFile(mOriginalFilePath);
    }

    public Bitmap getSourceBitmap(){
        return bitmapCache.get(PATH.SOURCE_IMAGE);
    }

    public Bitmap getProcessedBitmap(){
        return bitmapCache.get(PATH.PROCESSED_IMAGE);
    }

    public int getScreenWidth(){
        return  getContent().screenWidth;
    }

    public int getScreenHeight() {
        return getContent().screenHeight;
    }


    /**
     * Builds the chain: pass-through, preset group, vibrance, exposure, skin buffing,
     * pass-through; each middle filter is added only when its context field is set. With nothing
     * set the list holds just the two plain filters.
     */
    public List<GPUImageFilter> getPuzzleFilters(Context context){
        List<GPUImageFilter> filterList = new ArrayList<>();

        filterList.add(new GPUImageFilter());

        WLPresetFilter presetFilter = getContent().getPresetFilter();
        if(presetFilter != null){
            GPUImageFilterGroup presetFilterGroup = presetFilter.getFilterGroup();
            filterList.add(presetFilterGroup);
        }


        // 自然饱和度
        WLProcessUnit vibranceFilterUnit = getContent().getVibranceUnit();
        if(vibranceFilterUnit != null){
            GPUImageFilter vibranceFilter = WLFilter.getFilterByUnit(vibranceFilterUnit,context);
            filterList.add(vibranceFilter);
        }

        // 曝光
        WLProcessUnit exposureFilterUnit = getContent().getExposureUnit();
        if(exposureFilterUnit != null){
            GPUImageFilter exposureFilter = WLFilter.getFilterByUnit(exposureFilterUnit,context);
            filterList.add(exposureFilter);
        }


        // 磨皮
        WLProcessUnit skinBuffingUnit = getContent().getSkinBuffingFilterUnit();
        if(skinBuffingUnit != null){
            // The cast holds when the unit names WLGPUComposeFilter, as
            // WLDocumentPuzzleWrapper.getSkinBuffingFilter does; the unit's degree becomes the mix
            // amount.
            WLGPUComposeFilter skinBufferFilter = (WLGPUComposeFilter) WLFilter.getFilterByUnit(skinBuffingUnit,context);
            skinBufferFilter.setMix(skinBuffingUnit.getDegree());
            filterList.add(skinBufferFilter);
        }

        filterList.add(new GPUImageFilter());

        return filterList;
    }

    /**
     * Turns both cached bitmaps 90 degrees and adds 90 to rotateDegree without wrapping, so four
     * calls leave it at 360. The processed bitmap is rotated only if one is cached.
     */
    public Bitmap rotateImage(){
        Matrix matrix = new Matrix();
        matrix.postRotate(90);
        mCurrentDocumentContext.rotateDegree += 90;
        mCurrentDocumentContext.rotateOperation.add(WLDocumentContext.ROTATE);

        Bitmap src = getSourceBitmap();
        // Rotation swaps width and height in the new bitmap; the true flag filters pixels while
        // transforming.
        Bitmap result = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
        bitmapCache.put(PATH.SOURCE_IMAGE,result);

        Bitmap processedBitmap = getProcessedBitmap();
        if(processedBitmap != null){
            Bitmap resultprocessedBitmap = Bitmap.createBitmap(processedBitmap, 0, 0, processedBitmap.getWidth(), processedBitmap.getHeight(), matrix, true);
            bitmapCache.put(PATH.PROCESSED_IMAGE,resultprocessedBitmap);
        }

        return result;
    }

    /**
     * 水平翻转图片
     */
    public Bitmap turnOverImage(){
        Matrix matrix = new Matrix();

        // Scaling x by -1 mirrors left to right.
        matrix.postScale(-1, 1);
        // Toggling means two flips restore false, while rotateOperation keeps both entries.
        mCurrentDocumentContext.turnOver = !mCurrentDocumentContext.turnOver;
        mCurrentDocumentContext.rotateOperation.add(WLDocumentContext.TURNOVER);

        Bitmap src = getSourceBitmap();
        Bitmap result = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
        bitmapCache.put(PATH.SOURCE_IMAGE,result);

        Bitmap processedBitmap = getProcessedBitmap();
        if(processedBitmap != null){
            Bitmap resultprocessedBitmap = Bitmap.createBitmap(processedBitmap, 0, 0, processedBitmap.getWidth(), processedBitmap.getHeight(), matrix, true);
            bitmapCache.put(PATH.PROCESSED_IMAGE,resultprocessedBitmap);
        }

        return result;
    }


    /**
     * 重置以前的滤镜操作,不需要写入栈
     */
    public void resetBitmap() {
        // Fields are cleared directly, so noFilter must be set back to true by hand; the setters
        // only ever set it false.
        getContent().skinBuffingFilterUnit = null;
        getContent().presetFilter = null;
        getContent().vibranceUnit = null;
        getContent().exposureUnit = null;
        getContent().noFilter = true;

        // Only the recorded rotation state is cleared; the cached bitmaps keep their current
        // orientation.
        if (getContent().rotateDegree != 0 || getContent().turnOver) {
            getContent().rotateDegree = 0;
            getContent().turnOver = false;
            getContent().rotateOperation.clear();
        }
    }

    public void generateDisplayedBitmapWithFilters(final Bitmap oriBitmap,final Context context,final FilterListener listener){
        // With nothing set, the listener is called at once on the caller's thread with the input
        // as both result and original, and no error.
        if(getContent().noFilter){
            listener.response(oriBitmap,oriBitmap,false);
        }else{
            // The filter list is built here, from the context as it is now, so the background
            // thread never reads a context that the caller changes or replaces meanwhile.
            final List<GPUImageFilter> filters = getPuzzleFilters(context);
            // doInBackground runs off the main thread and onPostExecute on it, so the listener is
            // called on the main thread in this branch.
            new AsyncTask<String,String,Bitmap>(){
                @Override
                protected Bitmap doInBackground(String... params) {
                    Bitmap outPutBitmap = null;
                    try {
                        // Only IOException is caught; the result then stays null and is reported
                        // as an error.
                        outPutBitmap = GPUImage.getBitmapForMultipleFilters(oriBitmap,filters);
                    } catch (IOException e) {
                        LogUtil.d("处理过程中内存溢出"+e);
                    }
                    return outPutBitmap;
                }

                @Override
                protected void onPostExecute(Bitmap bitmap) {
                    // isError is true exactly when no bitmap was produced.
                    listener.response(bitmap,oriBitmap,bitmap==null);
                }
            }.execute();
        }
    }

    public void recoverPreFilters(){
        // The top entry is read before undo is called on the stack, so a recover must follow a
        // matching backup.
        String previousDocument = mStack.peek();
        mCurrentDocumentContext = JsonUtil.getInstance().fromJson(previousDocument, WLDocumentContext.class);
        mStack.undo();
    }

    public void backupPreFilters(){
        // Serializes the whole context, rotation fields included, and pushes it as the newest
        // step.
        String currentFilterStack = JsonUtil.getInstance().toJson(mCurrentDocumentContext);
        mStack.push(currentFilterStack);
    }

    public String toString() {
        return mOriginalFilePath;
    }



    /**
     * Plain fields so JSON can copy them; the four filter fields are package-private so resets can
     * clear them without their setters.
     */
    public static class WLDocumentContext{

        public static final int ROTATE = 0;
        public static final int TURNOVER = 1;

        WLPresetFilter presetFilter;
        // 自然饱和度
        WLProcessUnit vibranceUnit;
        // 曝光
        WLProcessUnit exposureUnit;
        // 磨皮
        WLProcessUnit skinBuffingFilterUnit;

        public boolean noFilter = true;

        public int rotateDegree = 0;
        public boolean turnOver = false;
        /**
         * Holds ROTATE or TURNOVER for each rotate or flip, in call order.
         */
        public List<Integer> rotateOperation = new ArrayList<>();

        int screenWidth;
        int screenHeight;

        public WLProcessUnit getSkinBuffingFilterUnit() {
            return skinBuffingFilterUnit;
        }

        /**
         * Each setter sets noFilter false, even when given null.
         */
        public void setSkinBuffingFilterUnit(WLProcessUnit skinBuffingFilterUnit) {
            noFilter = false;
            this.skinBuffingFilterUnit = skinBuffingFilterUnit;
        }

        public WLProcessUnit getVibranceUnit() {
            return vibranceUnit;
        }

        public void setVibranceUnit(WLProcessUnit vibranceUnit) {
            noFilter = false;
            this.vibranceUnit = vibranceUnit;
        }

        public WLProcessUnit getExposureUnit() {
            return exposureUnit;
        }

        public void setExposureUnit(WLProcessUnit exposureUnit) {
            noFilter = false;
            this.exposureUnit = exposureUnit;
        }

        public WLPresetFilter getPresetFilter() {
            return presetFilter;
        }

        public void setPresetFilter(WLPresetFilter presetFilter) {
            noFilter = false;
            this.presetFilter = presetFilter;
        }
    }

    /**
     * Keys of the two bitmap cache entries.
     */
    public static class PATH {
        public static final String SOURCE_IMAGE = "source_image";
        public static final String PROCESSED_IMAGE = "processed_image";
    }

    /**
     * result is null when isError is true; oriBit is always the bitmap that was passed in.
     */
    public interface FilterListener{
        public void response(Bitmap result,Bitmap oriBit,boolean isError);
    }



}
