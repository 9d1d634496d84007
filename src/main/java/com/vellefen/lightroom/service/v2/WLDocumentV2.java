/*
 * Keeps an image edit as files plus restorable state: the source image is copied into a
 * per-document cache folder, screen-size and thumbnail copies are made from it, and a serializable
 * context records those file paths along with the process units for each adjustment. Each edit
 * writes new files named with a millisecond code and repoints the context. initDocument, onCrop,
 * onRotate and onFilterAppended push the context as JSON onto a step stack, and undo, redo and
 * recover replace the context with a parsed snapshot. Two builder methods turn the context's units
 * into ordered GPUImage filter lists, each able to leave out one FilterType; export first redoes
 * acne removal on the full-size image in Java pixel loops. initDocument sets the first paths and
 * the base snapshot, so it comes before the calls that read them.
 */
package com.vellefen.lightroom.service.v2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.media.ThumbnailUtils;
import android.text.TextUtils;
import android.util.Pair;

import com.vellefen.lightroom.BitmapCache;
import com.vellefen.lightroom.core.Blur;
import com.vellefen.lightroom.core.BlurInfo;
import com.vellefen.lightroom.core.CropBean;
import com.vellefen.lightroom.core.WLFilter;
import com.vellefen.lightroom.core.WLGPUImagePresetBlendGroupFilter;
import com.vellefen.lightroom.core.WLGPUImageSelectivePixellateRangeSelectFilter;
import com.vellefen.lightroom.core.WLGPUImageSkinEnhanceGroupFilter;
import com.vellefen.lightroom.core.WLGPUImageTiltBlurGroupFilter;
import com.vellefen.lightroom.core.WLProcessUnit;
import com.vellefen.lightroom.core.skinEnhance.WLGPUComposeFilter;
import com.vellefen.lightroom.core.util.BitmapUtil;
import com.vellefen.lightroom.core.util.FileUtil;
import com.vellefen.lightroom.core.util.JsonUtil;
import com.vellefen.lightroom.core.util.LogUtil;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageNormalBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePixelationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageWhiteBalanceFilter;

/**
 * An edit document: a cache folder of image files, the live context, and a stack of JSON snapshots
 * of that context for undo and redo. The store serializes it to getDocumentPath().
 */
public class WLDocumentV2 implements Serializable {


    /**
     * Per-document cache folder, always ending in a slash; getPath appends file names to it
     * directly, so every image this document generates lands in it.
     */
    private final String mFolderPath;
    /**
     * Holds one JSON string of the context per recorded step; initDocument, onCrop, onRotate and
     * onFilterAppended push to it, and the undo, redo and recover methods read from it.
     */
    private final StepStack mStack;

    /**
     * Live, mutable edit state that the edit callbacks write and the filter builders read. Undo,
     * redo and recover replace this reference with a new object parsed from JSON, so a
     * WLDocumentContextV2 a caller got earlier from getContent no longer tracks the document after
     * those calls.
     */
    private WLDocumentContextV2 mCurrentDocumentContext;
    /**
     * Path of the caller's source image; only initDocument reads it, copying the file into the
     * cache folder so later steps work on the copy.
     */
    private final String mOriginalFilePath;
    private static boolean loadOpencvSuccess = false;

    /**
     * The docId timestamp names the folder, so two documents built from the same Date share one
     * folder; a Date whose getTime() is 42 gives FILE_CACHE_PATH + "/document42/". The context
     * holds no image paths until initDocument or an edit callback sets them.
     */
    public WLDocumentV2(Context context, Date docId, String resourcePath) {
        mFolderPath = FileUtil.FILE_CACHE_PATH + "/document" + docId.getTime() + "/";
        // The folder goes to FileUtil.checkAndMakeFile here, before any image is written into it.
        FileUtil.checkAndMakeFile(this.getCurrentFolder());
        mStack = new StepStack();
        mOriginalFilePath = resourcePath;
        mCurrentDocumentContext = new WLDocumentContextV2();
    }

    @SuppressWarnings("unused")
    public String getCurrentFolder() {
        return mFolderPath;
    }

    /**
     * Reads the live context, so after undo or redo it returns the screen size stored in the
     * restored snapshot; getUsedFilterGroup decodes the frame and font overlays at this size.
     */
    public int getScreenSizeWidth() {
        return mCurrentDocumentContext.getScreenWidth();
    }

    public int getScreenSizeHeight() {
        return mCurrentDocumentContext.getScreenHeight();
    }

    //初始化
    public void initDocument(int screenWidth, int screenHeigh) throws IOException {
        // The screen size is stored first because the screen image and thumbnail below are sized
        // from it. Every path in this call shares one code, so the original, screen and thumb
        // files of this step carry the same number.
        mCurrentDocumentContext.setScreenWidth(screenWidth);
        mCurrentDocumentContext.setScreenHeight(screenHeigh);
        long code = generateCode();
        // 原始大图
        FileUtil.copyFile(new File(mOriginalFilePath), new File(getPath(code, PATH.ORIGNAL_IMAGE)));
        // 原始全屏大小图
        Bitmap originalScreenBitmap = BitmapUtil.decodeBitmap(getPath(code, PATH.ORIGNAL_IMAGE), screenWidth, screenHeigh);
        // A null decode is taken to mean the copied file is not an image; the IOException leaves
        // before any path is set or snapshot pushed, so the context keeps no paths and the stack
        // stays as it was.
        if (originalScreenBitmap == null) {
            throw new IOException("Not an image: " + mOriginalFilePath);
        }
        BitmapUtil.storeImage(originalScreenBitmap, new File(getPath(code, PATH.ORIGINAL_SCREEN_IMAGE)));
        //原始图片缩略图
        Bitmap originalThumbBitmap = Bitmap.createScaledBitmap(originalScreenBitmap, screenWidth / 3, screenHeigh / 3, false);
        // The thumbnail is a third of the screen size on each side, without keeping aspect ratio:
        // a 1080 by 1920 screen gives 360 by 640. onCrop and onRotate use a 140 by 140 centre crop
        // instead.
        BitmapUtil.storeImage(originalThumbBitmap, new File(getPath(code, PATH.THUMB_IMAGE)));
        // Original and processed paths start out naming the same file, as do the original and
        // processed screen paths; onHDR and onAcne later repoint only the processed screen path.
        mCurrentDocumentContext.setOriginalImage(getPath(code, PATH.ORIGNAL_IMAGE));
        mCurrentDocumentContext.setProcessedImage(getPath(code, PATH.ORIGNAL_IMAGE));
        mCurrentDocumentContext.setOriginalScreenImage(getPath(code, PATH.ORIGINAL_SCREEN_IMAGE));
        mCurrentDocumentContext.setProcessedScreenImage(getPath(code, PATH.ORIGINAL_SCREEN_IMAGE));
        mCurrentDocumentContext.setThumbImage(getPath(code, PATH.THUMB_IMAGE));
        // This first snapshot is the base state that undo steps back toward.
        mStack.push(mCurrentDocumentContext.toJson());
    }

    /**
     * Current time in milliseconds, used as the file-name suffix. A fresh code per step means new
     * files do not replace older ones that earlier snapshots still name, so undo finds its images;
     * two calls in the same millisecond return the same code and therefore the same file names.
     */
    private long generateCode() {
        return (new Date()).getTime();
    }

    /**
     * Replaces the whole image with the cropped bitmap, regenerates the screen and thumbnail files
     * from it, crops any stored font, mosaic-line and mosaic overlays with the same CropBean, and
     * pushes a snapshot. The frame image is left as it is, and with a null cropBean the overlays
     * keep their old paths.
     */
    public void onCrop(Bitmap cropedBitmap, CropBean cropBean, int screenWidth, int screenHeight) {
        mCurrentDocumentContext.setScreenWidth(screenWidth);
        mCurrentDocumentContext.setScreenHeight(screenHeight);
        long code = generateCode();
        // 裁剪后大图
        BitmapUtil.storeImage(cropedBitmap, new File(getPath(code, PATH.ORIGNAL_IMAGE)));

        // 获取原始全屏大小图
        Bitmap originalScreenBitmap = Bitmap.createScaledBitmap(cropedBitmap, screenWidth, screenHeight, false);
        // The screen copy is stretched to exactly screenWidth by screenHeight without filtering,
        // whatever the crop's aspect ratio; it becomes both the original and the processed screen
        // image, so any earlier HDR or acne result drops out of the processed screen path.
        BitmapUtil.storeImage(originalScreenBitmap, new File(getPath(code, PATH.ORIGINAL_SCREEN_IMAGE)));

        // 生成原始图片缩略图
        Bitmap originalThumbBitmap = ThumbnailUtils.extractThumbnail(originalScreenBitmap, 140, 140);
        // A 140 by 140 centre crop of the screen copy, not the third-size thumbnail that
        // initDocument makes.
        BitmapUtil.storeImage(originalThumbBitmap, new File(getPath(code, PATH.THUMB_IMAGE)));

        mCurrentDocumentContext.setOriginalImage(getPath(code, PATH.ORIGNAL_IMAGE));
        mCurrentDocumentContext.setProcessedImage(getPath(code, PATH.ORIGNAL_IMAGE));
        mCurrentDocumentContext.setOriginalScreenImage(getPath(code, PATH.ORIGINAL_SCREEN_IMAGE));
        mCurrentDocumentContext.setProcessedScreenImage(getPath(code, PATH.ORIGINAL_SCREEN_IMAGE));
        mCurrentDocumentContext.setThumbImage(getPath(code, PATH.THUMB_IMAGE));


        // An overlay is cropped only if the context already names a file for it; TextUtils.isEmpty
        // treats both null and empty paths as absent. The cropped overlay is saved as PNG under
        // this step's code, so the old file stays for earlier snapshots.
        if (!TextUtils.isEmpty(mCurrentDocumentContext.getFontImage()) && cropBean != null) {
            Bitmap cropFontBitmap = cropImage(cropBean, mCurrentDocumentContext.getFontImage());
            BitmapUtil.storeImagePng(cropFontBitmap, new File(getPath(code, PATH.GENERATED_FONT_IMAGE)));
            mCurrentDocumentContext.setFontImage(getPath(code, PATH.GENERATED_FONT_IMAGE));
        }
        if (!TextUtils.isEmpty(mCurrentDocumentContext.getMosaicLineImage()) && cropBean != null) {
            Bitmap cropMosaicLineBitmap = cropImage(cropBean, mCurrentDocumentContext.getMosaicLineImage());
            BitmapUtil.storeImagePng(cropMosaicLineBitmap, new File(getPath(code, PATH.GENERATED_MOSAIC_LINE_IMAGE)));
            mCurrentDocumentContext.setMosaicLineImage(getPath(code, PATH.GENERATED_MOSAIC_LINE_IMAGE));
        }
        if (!TextUtils.isEmpty(mCurrentDocumentContext.getMosaicImage()) && cropBean != null) {
            Bitmap cropMosaicBitmap = cropImage(cropBean, mCurrentDocumentContext.getMosaicImage());
            BitmapUtil.storeImagePng(cropMosaicBitmap, new File(getPath(code, PATH.GENERATED_MOSAIC_IMAGE)));
            mCurrentDocumentContext.setMosaicImage(getPath(code, PATH.GENERATED_MOSAIC_IMAGE));
        }
        // The snapshot is taken after every path is repointed, so one undo restores all the
        // pre-crop paths together.
        mStack.push(mCurrentDocumentContext.toJson());
    }


    /**
     * Same flow as onCrop, with the Matrix applied to the font, mosaic-line and mosaic overlays
     * instead of a crop; a null matrix leaves those overlays unchanged, and the frame image is
     * never rotated here.
     */
    public void onRotate(Bitmap rotatedBitmap, Matrix matrix, int screenWidth, int screenHeight) {
        mCurrentDocumentContext.setScreenWidth(screenWidth);
        mCurrentDocumentContext.setScreenHeight(screenHeight);
        long code = generateCode();
        // 旋转后大图
        BitmapUtil.storeImage(rotatedBitmap, new File(getPath(code, PATH.ORIGNAL_IMAGE)));

        // 获取原始全屏大小图
        Bitmap originalScreenBitmap = Bitmap.createScaledBitmap(rotatedBitmap, screenWidth, screenHeight, false);
        BitmapUtil.storeImage(originalScreenBitmap, new File(getPath(code, PATH.ORIGINAL_SCREEN_IMAGE)));

        // 生成原始图片缩略图
        Bitmap originalThumbBitmap = ThumbnailUtils.extractThumbnail(originalScreenBitmap, 140, 140);
        BitmapUtil.storeImage(originalThumbBitmap, new File(getPath(code, PATH.THUMB_IMAGE)));

        mCurrentDocumentContext.setOriginalImage(getPath(code, PATH.ORIGNAL_IMAGE));
        mCurrentDocumentContext.setProcessedImage(getPath(code, PATH.ORIGNAL_IMAGE));
        mCurrentDocumentContext.setOriginalScreenImage(getPath(code, PATH.ORIGINAL_SCREEN_IMAGE));
        mCurrentDocumentContext.setProcessedScreenImage(getPath(code, PATH.ORIGINAL_SCREEN_IMAGE));
        mCurrentDocumentContext.setThumbImage(getPath(code, PATH.THUMB_IMAGE));


        // rotateImage decodes the overlay at full size and transforms it with the same matrix
        // given for the main image, so each overlay gets the same rotation as the picture.
        if (!TextUtils.isEmpty(mCurrentDocumentContext.getFontImage()) && matrix != null) {
            Bitmap rotatedFontBitmap = rotateImage(matrix, mCurrentDocumentContext.getFontImage());
            BitmapUtil.storeImagePng(rotatedFontBitmap, new File(getPath(code, PATH.GENERATED_FONT_IMAGE)));
            mCurrentDocumentContext.setFontImage(getPath(code, PATH.GENERATED_FONT_IMAGE));
        }
        if (!TextUtils.isEmpty(mCurrentDocumentContext.getMosaicLineImage()) && matrix != null) {
            Bitmap rotatedMosaicLineBitmap = rotateImage(matrix, mCurrentDocumentContext.getMosaicLineImage());
            BitmapUtil.storeImagePng(rotatedMosaicLineBitmap, new File(getPath(code, PATH.GENERATED_MOSAIC_LINE_IMAGE)));
            mCurrentDocumentContext.setMosaicLineImage(getPath(code, PATH.GENERATED_MOSAIC_LINE_IMAGE));
        }
        if (!TextUtils.isEmpty(mCurrentDocumentContext.getMosaicImage()) && matrix != null) {
            Bitmap rotatedMosaicBitmap = rotateImage(matrix, mCurrentDocumentContext.getMosaicImage());
            BitmapUtil.storeImagePng(rotatedMosaicBitmap, new File(getPath(code, PATH.GENERATED_MOSAIC_IMAGE)));
            mCurrentDocumentContext.setMosaicImage(getPath(code, PATH.GENERATED_MOSAIC_IMAGE));
        }
        // As in onCrop, one snapshot covers the new image files and every rotated overlay.
        mStack.push(mCurrentDocumentContext.toJson());
    }

    /**
     * Records an HDR result that the caller has already computed at screen size; when HDRDegree is
     * 0 or negative nothing is stored and the degree stays as it was. No snapshot is pushed, so
     * the change becomes an undo step only once onFilterAppended runs, and stepRecover before that
     * drops it.
     */
    public void onHDR(Bitmap screenBitmap, float HDRDegree) {
        if (HDRDegree <= 0) {
            return;
        }
        long code = generateCode();
        // Saved under the processed_screen_image stem, so the processed screen path now differs
        // from the original screen path while the full-size processed path is untouched.
        BitmapUtil.storeImage(screenBitmap, new File(getPath(code, PATH.PROCESSED_SCREEN_HDR_IMAGE)));
        mCurrentDocumentContext.setProcessedScreenImage(getPath(code, PATH.PROCESSED_SCREEN_HDR_IMAGE));
        mCurrentDocumentContext.setHDRDegree(HDRDegree);
    }

    /**
     * Takes a screen-size result to display and the mask that produced it. Like onHDR, it pushes
     * no snapshot. The mask goes through onFilterGenerateBitmap with the acne stem, which sets
     * skinAcneImage; export later reads that mask and acneEnable to redo the removal on the
     * full-size image.
     */
    public void onAcne(Bitmap acneScreenBitmap, Bitmap maskBitmap) {
        if (null == maskBitmap) {// 没有蒙版时不处理
            return;
        }
        long code = generateCode();
        // Shares the processed_screen_image stem with onHDR, so whichever ran last owns the
        // processed screen path.
        BitmapUtil.storeImage(acneScreenBitmap, new File(getPath(code, PATH.PROCESSED_SCREEN_HDR_IMAGE)));
        mCurrentDocumentContext.setProcessedScreenImage(getPath(code, PATH.PROCESSED_SCREEN_HDR_IMAGE));
        mCurrentDocumentContext.setAcneEnable(true);
        // This call draws its own code, so the mask file can carry a different number from the
        // screen file stored above.
        onFilterGenerateBitmap(maskBitmap, "generated_acne_image");
    }

    /**
     * Snapshots the live context as it stands. This is the only way results from onHDR, onAcne and
     * onFilterGenerateBitmap, and unit changes the caller makes through getContent(), become an
     * undo step.
     */
    public void onFilterAppended() {
        mStack.push(mCurrentDocumentContext.toJson());
    }


    /**
     * Builds the folder, then the stem, a dot, the code and ".jpg"; with code 123 the thumbnail
     * becomes thumb_image.123.jpg inside the folder. Every stem gets the same extension, including
     * the overlays that are stored as PNG.
     */
    @SuppressWarnings("unused")
    private String getPath(long code, String path) {
        return getCurrentFolder() + path + "." + code + ".jpg";
    }


    /**
     * Saves an overlay as PNG under a fresh code and repoints the matching context field; the stem
     * selects the field (frame, font, mosaic, mosaic lines or acne mask). Any other stem still
     * writes the file but sets no field, and no snapshot is pushed.
     */
    @SuppressWarnings("unused")
    public void onFilterGenerateBitmap(Bitmap generatedBitmap, String path) {
        long code = generateCode();
        BitmapUtil.storeImagePng(generatedBitmap, new File(getPath(code, path)));
        if (PATH.GENERATED_FRAME_IMAGE.equals(path)) {
            mCurrentDocumentContext.setFrameImage(getPath(code, path));
        } else if (PATH.GENERATED_FONT_IMAGE.equals(path)) {
            mCurrentDocumentContext.setFontImage(getPath(code, path));
        } else if (PATH.GENERATED_MOSAIC_IMAGE.equals(path)) {
            mCurrentDocumentContext.setMosaicImage(getPath(code, path));
        } else if (PATH.GENERATED_MOSAIC_LINE_IMAGE.equals(path)) {
            mCurrentDocumentContext.setMosaicLineImage(getPath(code, path));
        } else if (PATH.GENERATED_ACNE_IMAGE.equals(path)) {
            mCurrentDocumentContext.setSkinAcneImage(getPath(code, path));
        }
    }


    /**
     * Export path: when acne removal is on, it is redone on the full-size source with the stored
     * mask, and the result is written to the file the processed-image path names. The beauty
     * filter list is then built with no stage excluded.
     */
    @SuppressWarnings("unused")
    public List<GPUImageFilter> getBeautyFilterGroupForExport(Context context) {
        if (getContent().isAcneEnable()) {//如果去痘启用了
            // removeAcne reads the mask with the source's width and height, so the mask is decoded
            // within those bounds here; getPixels throws if the decoded mask comes back smaller.
            Bitmap originBitmap = getOriginalBitmap();
            //获取蒙版图
            Bitmap maskBitmap = BitmapUtil.decodeBitmap(getContent().getSkinAcneImage(), originBitmap.getWidth(), originBitmap.getHeight());
            //去痘
            Bitmap acneBitmap = removeAcne(context, originBitmap, maskBitmap);
            BitmapUtil.storeImage(acneBitmap, new File(getContent().getProcessedImage()));
            // The three bitmaps are recycled right after the write, freeing their pixel memory
            // before the filters are built.
            originBitmap.recycle();
            maskBitmap.recycle();
            acneBitmap.recycle();
        }
        return this.getBeautyFilterGroup(context, null);
    }

    /**
     * Each pixel that the mask marks (opaque and light) is filled from the unmarked pixels around
     * it: the CPU blur of the unmarked pixels, divided by the blur of their weight, so the spot
     * itself adds nothing. Every other pixel is kept.
     */
    private static Bitmap removeAcne(Context context, Bitmap originBitmap, Bitmap maskBitmap) {
        int width = originBitmap.getWidth();
        int height = originBitmap.getHeight();
        // Four full-size int buffers: the source pixels, the mask reduced to 0/1 flags, the
        // colours with marked pixels blacked out, and a black and white weight map. At 16 bytes
        // per pixel a 3000 by 4000 image needs about 192 MB for these arrays alone.
        int[] pixels = new int[width * height];
        int[] mask = new int[width * height];
        int[] kept = new int[width * height];
        int[] weights = new int[width * height];
        originBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        maskBitmap.getPixels(mask, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            // A mask pixel is marked when its alpha is above 127 and its red, green and blue sum
            // to more than 381; opaque white is marked, while opaque black and any mostly
            // transparent pixel are not.
            boolean marked = Color.alpha(mask[i]) > 127 && Color.red(mask[i]) + Color.green(mask[i]) + Color.blue(mask[i]) > 3 * 127;
            mask[i] = marked ? 1 : 0;
            // ORing with Color.BLACK forces alpha to 255, so both images fed to the blur are fully
            // opaque and only their colour channels vary.
            kept[i] = marked ? Color.BLACK : pixels[i] | Color.BLACK;
            weights[i] = marked ? Color.BLACK : Color.WHITE;
        }
        // The blur radius is a twentieth of the longer side plus one: a 1000 by 800 image gives
        // 51. The plus one keeps the radius at least 1 for images under 20 pixels on each side.
        int radius = Math.max(width, height) / 20 + 1;
        // The blurred images are read back into the same arrays; both blurs use one radius, so the
        // colour sum and the weight sum cover the same neighbourhood.
        Blur.fastblur(context, Bitmap.createBitmap(kept, width, height, Bitmap.Config.ARGB_8888), radius).getPixels(kept, 0, width, 0, 0, width, height);
        Blur.fastblur(context, Bitmap.createBitmap(weights, width, height, Bitmap.Config.ARGB_8888), radius).getPixels(weights, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            // The red channel of the blurred weight map is about 255 times the share of unmarked
            // pixels nearby. If half are unmarked the weight is near 128; with unmarked red 200
            // the blurred kept red is near 100, and 100 * 255 / 128 gives 199, close to the
            // neighbours' colour.
            int weight = Color.red(weights[i]);
            // A weight of 0 means no unmarked pixel is within reach, so the pixel is left as it
            // was instead of dividing by zero. Math.min caps any rounding overshoot at 255, and
            // the source alpha is kept.
            if (mask[i] == 1 && weight > 0) {
                pixels[i] = Color.argb(Color.alpha(pixels[i]), Math.min(255, Color.red(kept[i]) * 255 / weight),
                        Math.min(255, Color.green(kept[i]) * 255 / weight), Math.min(255, Color.blue(kept[i]) * 255 / weight));
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * Builds the beauty list in a fixed order: a plain GPUImageFilter, skin buffing, the auto
     * retouch units, whitening, skin colour, then another plain GPUImageFilter. With excludeType
     * null every stage present in the context is added, and with every unit null the list still
     * holds the two plain filters. Each cast relies on WLFilter.getFilterByUnit returning that
     * class for the unit and throws ClassCastException otherwise.
     */
    public List<GPUImageFilter> getBeautyFilterGroup(Context context, FilterType excludeType) {

        List<GPUImageFilter> beautyFilters = new ArrayList<GPUImageFilter>();

        GPUImageFilter overlookFilter = new GPUImageFilter();
        beautyFilters.add(overlookFilter);

        // Buffing is left out when excluding either SkinBuffing or SkinAutoRetouch, while auto
        // retouch is left out only for SkinAutoRetouch.
        if (excludeType != FilterType.SkinBuffing && excludeType != FilterType.SkinAutoRetouch) {
            WLProcessUnit skinBufingUnits = this.getContent().getSkinBuffingFilterUnit();
            if (skinBufingUnits != null) {
                WLGPUComposeFilter filter = (WLGPUComposeFilter) WLFilter.getFilterByUnit(skinBufingUnits, context);
                // The unit's degree becomes the compose filter's mix amount.
                filter.setMix(skinBufingUnits.getDegree());
                beautyFilters.add(filter);
            }
        }
        //加点美肤
        if (excludeType != FilterType.SkinAutoRetouch) {
            List<WLProcessUnit> autoRetouchFilterUnits = this.getContent().getSkinAutoRetouchFilterUnits();
            if (autoRetouchFilterUnits != null && autoRetouchFilterUnits.size() > 0) {
                List<GPUImageFilter> filters = WLFilter.getFilterGroupByUnits(autoRetouchFilterUnits, context);
                beautyFilters.addAll(filters);
            }
        }
        //加点美白
        if (excludeType != FilterType.SkinWhite) {
            WLProcessUnit whiteUnit = this.getContent().getSkinWhitenFilterUnit();
            if (whiteUnit != null) {
                WLGPUImageSkinEnhanceGroupFilter filter = (WLGPUImageSkinEnhanceGroupFilter) WLFilter.getFilterByUnit(whiteUnit
                        , context);
                filter.setSkinLevel(whiteUnit.getDegree());
                // The white level is the degree plus 2, truncated to int: a degree of 3 gives skin
                // level 3 and white level 5.
                filter.setWhiteLevel((int) (whiteUnit.getDegree() + 2));
                beautyFilters.add(filter);
            }
        }
        if (excludeType != FilterType.SkinColor) {
            WLProcessUnit skinColorUnit = this.getContent().getSkinColorFilterUnit();
            if (skinColorUnit != null) {
                LogUtil.d("肤色 " + skinColorUnit.getDegree());
                GPUImageWhiteBalanceFilter mSkinColorFilter = (GPUImageWhiteBalanceFilter) WLFilter.getFilterByUnit(skinColorUnit, context);
                // The skin colour degree is passed as the white-balance temperature unchanged.
                mSkinColorFilter.setTemperature(skinColorUnit.getDegree());
                beautyFilters.add(mSkinColorFilter);
            }
        }
        GPUImageFilter trailingFilter = new GPUImageFilter();
        beautyFilters.add(trailingFilter);
        return beautyFilters;
    }

    /**
     * Same as the two-argument form, with no stage excluded.
     */
    @SuppressWarnings("unused")
    public List<GPUImageFilter> getUsedFilterGroup(Context context) {
        return getUsedFilterGroup(context, null);

    }

    /**
     * 根据需要获得Filter
     *
     * @param context Context
     * @param type    FilterType 需要排除的特效
     * @return list of filters
     */
    @SuppressWarnings("CanBeFinal")
    public List<GPUImageFilter> getUsedFilterGroup(Context context, FilterType type) {

        // Unlike getBeautyFilterGroup, this list has no leading plain filter. Stages are added in
        // the order mosaic, preset, LightFx, texture, sharpen, vibrance, exposure, contrast,
        // vignette, frame, font and tilt blur, followed by one trailing plain GPUImageFilter.
        List<GPUImageFilter> filters = new ArrayList<GPUImageFilter>();

        GPUImageFilter overlookFilter;

        if (type != FilterType.HDR) {
        }
        WLProcessUnit mosaicUnit;
        WLGPUImageSelectivePixellateRangeSelectFilter mosaicFilter;
        // The mosaic stage runs only when a mosaic blend unit exists. Its line mask always comes
        // from BitmapCache at the stored mosaic-line path; the mosaic picture comes from the
        // stored mosaic image, or, when the degree is 0, from a pixelated copy of the processed
        // screen bitmap made on each call.
        if (type != FilterType.Mosaic && (mosaicUnit = this.getContent().getMosaicBlendUnit()) != null) {

            mosaicFilter = (WLGPUImageSelectivePixellateRangeSelectFilter) WLFilter.getFilterByUnit(mosaicUnit, context);
            Bitmap mosaicLineBitmap = BitmapCache.getInstance().getBitmap(getContent().getMosaicLineImage());
            mosaicFilter.setLinesBitmap(mosaicLineBitmap);
            //开启了Mosaic
            if (mosaicUnit.getDegree() != 0) {
                Bitmap mosaicBitmap = BitmapCache.getInstance().getBitmap(getContent().getMosaicImage());
                mosaicFilter.setMosaicBitmap(mosaicBitmap);
            }
            //为开Mosaic的情况都是执行叠加模式，而且滤镜会获得当前的Bitmap结果。所以这里实时生成一个Bitmap缓存
            else {
                GPUImagePixelationFilter filter = new GPUImagePixelationFilter();
                // Mosaic is the first stage, so when GPUImage renders this list it holds only the
                // pixelation filter.
                List<GPUImageFilter> filter_pixelation = new ArrayList<>(filters);
                filter_pixelation.add(filter);
                LogUtil.d("生成马赛克图片");
                // If rendering throws, the stack trace is printed and the filter is still added,
                // with no mosaic bitmap set.
                try {
                    Bitmap bitmap = GPUImage.getBitmapForMultipleFilters(getProcessedScreenSizeBitmap(), filter_pixelation);
                    mosaicFilter.setMosaicBitmap(bitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            filters.add(mosaicFilter);
        }

        // 添加所有预设滤镜
        List<WLProcessUnit> filterUnits;
        // Preset, LightFx and texture follow one pattern: their units become one
        // GPUImageFilterGroup; when the matching degree unit exists with a degree above 0, the
        // group is wrapped in a blend filter whose mix is that degree, otherwise the group is
        // added unblended. The preset list starts empty in a new context while the LightFx and
        // texture lists start null, and either case skips the stage.
        if (type != FilterType.Preset && ((filterUnits = this.getContent().getPresetFilterUnits()) != null && filterUnits.size() > 0)) {
            List<GPUImageFilter> presetFilters = WLFilter.getFilterGroupByUnits(filterUnits, context);
            GPUImageFilterGroup filterGroup = new GPUImageFilterGroup(presetFilters);
            WLProcessUnit presetDegreeUnit = this.getContent().getPresetFilterDegreeUnit();
            if (presetDegreeUnit != null && presetDegreeUnit.getDegree() > 0) {
                WLGPUImagePresetBlendGroupFilter blendFilter = (WLGPUImagePresetBlendGroupFilter) WLFilter.getFilterByUnit(presetDegreeUnit, context);
                blendFilter.setMix(presetDegreeUnit.getDegree());
                blendFilter.setPresetFilters(filterGroup);
                filters.add(blendFilter);
            } else {
                filters.add(filterGroup);
            }
        }
        // 添加所有LightFx滤镜
        if (type != FilterType.LightFx) {
            filterUnits = this.getContent().getLightFxUnits();
            if (filterUnits != null && filterUnits.size() > 0) {
                List<GPUImageFilter> lightFxFilters = WLFilter.getFilterGroupByUnits(filterUnits, context);
                GPUImageFilterGroup filterGroup = new GPUImageFilterGroup(lightFxFilters);
                WLProcessUnit lightFxDegreeUnit = this.getContent().getLightFxFilterDegreeUnit();
                if (lightFxDegreeUnit != null && lightFxDegreeUnit.getDegree() > 0) {
                    WLGPUImagePresetBlendGroupFilter blendFilter = (WLGPUImagePresetBlendGroupFilter) WLFilter.getFilterByUnit(lightFxDegreeUnit, context);
                    blendFilter.setMix(lightFxDegreeUnit.getDegree());
                    blendFilter.setPresetFilters(filterGroup);
                    filters.add(blendFilter);
                } else {
                    filters.add(filterGroup);
                }
            }
        }
        // 添加所有纹理滤镜
        if (type != FilterType.Texture) {
            filterUnits = this.getContent().getTextureUnits();
            if (filterUnits != null && filterUnits.size() > 0) {
                List<GPUImageFilter> textureFilters = WLFilter.getFilterGroupByUnits(filterUnits, context);
                GPUImageFilterGroup filterGroup = new GPUImageFilterGroup(textureFilters);
                WLProcessUnit textureDegreeUnit = this.getContent().getTextureFilterDegreeUnit();
                if (textureDegreeUnit != null && textureDegreeUnit.getDegree() > 0) {
                    WLGPUImagePresetBlendGroupFilter blendFilter = (WLGPUImagePresetBlendGroupFilter) WLFilter.getFilterByUnit(textureDegreeUnit, context);
                    blendFilter.setMix(textureDegreeUnit.getDegree());
                    blendFilter.setPresetFilters(filterGroup);
                    filters.add(blendFilter);
                } else {
                    filters.add(filterGroup);
                }
            }
        }
        // Sharpen, vibrance, exposure, contrast and vignette filters come straight from
        // WLFilter.getFilterByUnit; no degree is set on them here.
        if (type != FilterType.Sharpen) {
            WLProcessUnit sharpenUnits = this.getContent().getSharpenFilterUnit();
            if (sharpenUnits != null) {
                GPUImageFilter filter = WLFilter.getFilterByUnit(sharpenUnits, context);
                filters.add(filter);
            }
        }

        if (type != FilterType.Vibrance) {
            WLProcessUnit vibranceUnits = this.getContent().getVibranceUnit();
            if (vibranceUnits != null) {
                GPUImageFilter filter = WLFilter.getFilterByUnit(vibranceUnits, context);
                filters.add(filter);
            }
        }

        // Excluding Exposure_Contrast drops both the exposure and the contrast filter; otherwise
        // each is added on its own when its unit is present.
        if (type != FilterType.Exposure_Contrast) {
            WLProcessUnit uExposure = this.getContent().getExposureUnit();
            if (uExposure != null) {
                GPUImageFilter filter = WLFilter.getFilterByUnit(uExposure, context);
                filters.add(filter);
            }

            WLProcessUnit uContrast = this.getContent().getContrastUnit();
            if (uContrast != null) {
                GPUImageFilter filter = WLFilter.getFilterByUnit(uContrast, context);
                filters.add(filter);
            }
        }
        if (type != FilterType.Vignette) {
            WLProcessUnit uVignette = this.getContent().getVignetteFilterUnit();
            if (uVignette != null) {
                LogUtil.d("vignetteUnit " + uVignette.getDegree());
                GPUImageFilter filter = WLFilter.getFilterByUnit(uVignette, context);
                filters.add(filter);
            }
        }
        if (type != FilterType.Frame) {
            WLProcessUnit frameUnits = this.getContent().getFrameUnit();
            GPUImageNormalBlendFilter frameFilter;
            if (frameUnits != null) {

                // Frame and font overlays are decoded from their stored files at the current
                // screen size on every call rather than taken from BitmapCache, and the stage is
                // skipped when the decode yields null.
                frameFilter = (GPUImageNormalBlendFilter) WLFilter.getFilterByUnit(frameUnits, context);
                // 展示
                Bitmap screenBitmap = BitmapUtil.decodeBitmap(getContent().getFrameImage(), getScreenSizeWidth(), getScreenSizeHeight());
                if (screenBitmap != null) {
                    frameFilter.setBitmap(screenBitmap);
                    filters.add(frameFilter);
                }
            }

        }

        if (type != FilterType.Font) {
            WLProcessUnit fontUnits = this.getContent().getFontUnit();
            GPUImageNormalBlendFilter fontFilter;
            if (fontUnits != null) {
                fontFilter = (GPUImageNormalBlendFilter) WLFilter.getFilterByUnit(fontUnits, context);
                // 展示
                Bitmap screenBitmap = BitmapUtil.decodeBitmap(getContent().getFontImage(), getScreenSizeWidth(), getScreenSizeHeight());
                if (screenBitmap != null) {
                    fontFilter.setBitmap(screenBitmap);
                    filters.add(fontFilter);
                }
            }
        }
        if (type != FilterType.Blur) {
            WLProcessUnit uBlur = this.getContent().getTiltShiftBlurUnit();
            if (uBlur != null) {
                // init runs before onChange, which receives the tilt settings that BlurInfo.parse
                // reads from the unit's getBak string.
                WLGPUImageTiltBlurGroupFilter tiltFilter = (WLGPUImageTiltBlurGroupFilter) WLFilter.getFilterByUnit(uBlur, context);
                tiltFilter.init();
                BlurInfo mBlurInfo = BlurInfo.parse(uBlur.getBak());
                tiltFilter.onChange(mBlurInfo.type, mBlurInfo.centerX, mBlurInfo.centerY,
                        mBlurInfo.innerLineDistance, mBlurInfo.outerLineDistance, mBlurInfo.retation, mBlurInfo.widthHeightRadio);
                filters.add(tiltFilter);
            }
        }

        overlookFilter = new GPUImageFilter();
        filters.add(overlookFilter);
        LogUtil.d("Filters:" + filters.size());
        return filters;
    }

    /**
     * Location of the serialized document: the folder, a separator, then document.data.
     */
    public String getDocumentPath() {
        return getCurrentFolder() + "/" + PATH.PATH_CONTENT;
    }

    // 操作
    public boolean stepUndo() {
        // Returns false and leaves the context as it is when the stack reports nothing to undo;
        // otherwise the context becomes a new object parsed from the JSON that the stack's undo
        // returns.
        if (!this.stepUndoAble()) {
            LogUtil.d("stack empty");
            return false;
        }
        String json = mStack.undo();
        mCurrentDocumentContext = JsonUtil.getInstance().fromJson(json, WLDocumentContextV2.class);
        return true;
    }

    public boolean stepUndoAble() {
        return mStack.undoAble();
    }

    public boolean stepRedoAble() {
        return mStack.redoAble();
    }

    /**
     * Mirror of stepUndo on the stack's redo side, with the same false return and unchanged
     * context when nothing can be redone.
     */
    public boolean stepRedo() {
        if (!this.stepRedoAble()) {
            LogUtil.d("stack empty");
            return false;
        }
        String json = mStack.redo();
        mCurrentDocumentContext = JsonUtil.getInstance().fromJson(json, WLDocumentContextV2.class);
        return true;
    }

    /**
     * Reloads the snapshot that peek returns, discarding context changes made since the last push,
     * such as an onHDR or onAcne result that onFilterAppended has not yet recorded.
     */
    public void stepRecover() {
        String json = mStack.peek();
        mCurrentDocumentContext = JsonUtil.getInstance().fromJson(json, WLDocumentContextV2.class);
    }


    /**
     * Maps the crop rectangle, given in the bean's image coordinates, onto the overlay file's own
     * pixel size. With a bean image width of 1000 and a 500-pixel-wide overlay the ratio is 0.5,
     * so a rectangle at left 200 with width 400 cuts from x 100 with width 200. Offsets are
     * clamped at 0 and sizes at the bitmap size, and all four are truncated to int. Returns null
     * when the file cannot be decoded.
     */
    private Bitmap cropImage(CropBean bean, String imagePath) {
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        if (bitmap == null) {
            return null;
        }
        RectF cropedRect = bean.getCropRect();
        float mBitmapWidth = bitmap.getWidth();
        float ratioWidth = mBitmapWidth / bean.getImageWidth();
        float mBitmapHeight = bitmap.getHeight();
        float ratioHeight = mBitmapHeight / bean.getImageHeight();
        float cutX = Math.max(0, cropedRect.left * ratioWidth);
        float cutY = Math.max(0, cropedRect.top * ratioHeight);
        float width = Math.min(mBitmapWidth, cropedRect.width() * ratioWidth);
        float height = Math.min(mBitmapHeight, cropedRect.height() * ratioHeight);
        Bitmap cropedBitmap = Bitmap.createBitmap(bitmap, (int) cutX, (int) cutY, (int) width, (int) height);
        return cropedBitmap;
    }

    /**
     * Decodes the overlay at full size and applies the matrix with filtering; Bitmap.createBitmap
     * sizes the result to the bounds of the transformed image, so a 90-degree turn swaps width and
     * height. Returns null when the file cannot be decoded.
     */
    private Bitmap rotateImage(Matrix matrix, String imagePath) {
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        if (bitmap == null) {
            return null;
        }
        Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return rotatedBitmap;
    }

    // 获取Bitmap
    public Bitmap getThumbnailBitmap() {
        // These getters fetch through BitmapCache by the path held in the live context, so after
        // undo or redo they return the restored step's images.
        return BitmapCache.getInstance().getBitmap(mCurrentDocumentContext.getThumbImage());
    }

    public Bitmap getProcessedScreenSizeBitmap() {
        return BitmapCache.getInstance().getBitmap(mCurrentDocumentContext.getProcessedScreenImage());
    }

    public Bitmap getScreenSizeBitmap() {
        return BitmapCache.getInstance().getBitmap(mCurrentDocumentContext.getOriginalScreenImage());
    }

    /**
     * Reads the sourceImage field, which setOriginalImage writes.
     */
    public Bitmap getOriginalBitmap() {
        return BitmapCache.getInstance().getBitmap(mCurrentDocumentContext.getSourceImage());
    }

    @SuppressWarnings("unused")
    public Bitmap getProcessedBitmap() {
        return BitmapCache.getInstance().getBitmap(mCurrentDocumentContext.getProcessedImage());
    }

    /**
     * Returns the live context itself; changes made through it edit the document at once but
     * become an undo step only at the next snapshot push, and undo, redo or recover replace the
     * object this returns.
     */
    public WLDocumentContextV2 getContent() {
        return mCurrentDocumentContext;
    }

    /**
     * Names one stage for a filter builder to leave out; passing null leaves nothing out.
     */
    public enum FilterType {
        Preset, Sharpen, Frame, Font, HDR, Vibrance, Blur, LightFx, Mosaic, Exposure_Contrast, Texture, Vignette, SkinBuffing, SkinWhite, SkinAcne, SkinColor, SkinAutoRetouch,
        SkinEyeBigger
    }

    /**
     * File-name stems for the cache folder, to which getPath adds a dot, the step's code and
     * ".jpg". PROCESSED_SCREEN_HDR_IMAGE serves both HDR and acne screen results, and PATH_CONTENT
     * is the serialized document's file name.
     */
    public static class PATH {
        public static final String ORIGNAL_IMAGE = "orignal_image";
        public static final String ORIGINAL_SCREEN_IMAGE = "original_screen_image";
        public static final String PROCESSED_SCREEN_HDR_IMAGE = "processed_screen_image";
        public static final String THUMB_IMAGE = "thumb_image";
        public static final String GENERATED_FRAME_IMAGE = "generated_frame_image";
        public static final String GENERATED_FONT_IMAGE = "generated_font_image";
        public static final String GENERATED_MOSAIC_IMAGE = "generated_mosaic_image";
        public static final String GENERATED_MOSAIC_LINE_IMAGE = "generated_mosaic_lines_image";
        public static final String GENERATED_ACNE_IMAGE = "generated_acne_image";
        public static final String PROCESSED_HDR_IMAGE = "processed_image";
        public static final String PATH_CONTENT = "document.data";

    }

    /**
     * All edit state of one step: file paths for each image variant plus the process units the
     * filter builders read. toJson turns it into the string the step stack stores, and undo or
     * redo rebuild it from that string. A null unit or list means its stage is absent.
     */
    @SuppressWarnings("unused")
    public static class WLDocumentContextV2 implements Serializable {
        /**
         * Fixed serialVersionUID for Java serialization; changing it makes instances serialized
         * earlier unreadable.
         */
        public static final long serialVersionUID = 8953832831202944610L;
        /**
         * Public int fields with starting values of 1 for getPresetSelected_SkinAutoRetouch and 0
         * for the other three; as plain fields they are part of every JSON snapshot.
         */
        public int getPresetSelected_SkinAutoRetouch = 1;
        public int getPresetSelected_PresetFilter = 0;
        public int getPresetSelected_LightFxFilter = 0;
        public int getPresetSelected_TextureFilter = 0;
        public final List<Pair<Boolean, Integer>> mPresetFilterAdjust = new ArrayList<>();
        /**
         * 屏幕大小
         */
        private int screenWidth;
        private int screenHeight;
        /**
         * 上传地址
         */
        private String uploadUrl;
        /**
         * 原始大图
         */
        private String sourceImage;
        /**
         * 处理后的大图
         */
        private String processedImage;
        /**
         * screen大小的原始大图
         */
        private String originalScreenImage;
        /**
         * screen大小的应用后图片
         */
        private String processedScreenImage;
        /**
         * 生成的部分图片，如文字相框等
         */
        private String mosaicImage;
        /**
         * Paths to generated overlay files. onFilterGenerateBitmap sets these and the mosaic path,
         * onCrop and onRotate rewrite the mosaic, mosaic-line and font ones, and the frame path is
         * read only by the frame stage.
         */
        private String mosaicLineImage;
        private String fontImage;
        private String frameImage;
        /**
         * 预览图
         */
        private String thumbImage;
        /**
         * 预设滤镜
         */
        private List<WLProcessUnit> mPresetFilterUnits = new ArrayList<WLProcessUnit>();
        /**
         * 锐化
         */
        private WLProcessUnit sharpenFilterUnit;
        /**
         * 预设滤镜强度
         */
        private WLProcessUnit presetFilterDegreeUnit;
        /**
         * 自定义LightFx调整
         */
        private List<WLProcessUnit> lightFxUnits;
        /**
         * 自定义LightFx调整强度
         */
        private WLProcessUnit lightFxFilterDegreeUnit;
        /**
         * 自定义纹理滤镜
         */
        private List<WLProcessUnit> textureUnits;
        /**
         * 自定义纹理滤镜强度
         */
        private WLProcessUnit textureFilterDegreeUnit;
        /**
         * 边框
         */
        private WLProcessUnit frameUnit;
        /**
         * Font stage unit; getUsedFilterGroup adds the font filter only when this is set and the
         * fontImage file decodes.
         */
        private WLProcessUnit fontUnit;
        /**
         * 移轴模糊
         */
        private WLProcessUnit tiltShiftBlurUnit;
        /**
         * 自然饱和度
         */
        private WLProcessUnit vibranceUnit;
        /**
         * HDR强度
         */
        private float HDRDegree;

        /**
         * 马赛克混合
         */
        private WLProcessUnit mosaicBlendUnit;

        /**
         * 曝光度
         */
        private WLProcessUnit exposureUnit;
        /**
         * 对比度
         */
        private WLProcessUnit contrastUnit;
        /**
         * 晕影度
         */
        private WLProcessUnit vignetteFilterUnit;
        /**
         * 肤色
         */
        private WLProcessUnit skinColorFilterUnit;
        //美肤
        private WLProcessUnit skinBuffingFilterUnit;
        //美白
        private WLProcessUnit skinWhitenFilterUnit;

        //SkinAcneFilter
        private String skinAcneImage;
        /**
         * Set by onAcne; when true, export reruns acne removal on the full-size image with the
         * skinAcneImage mask.
         */
        private boolean acneEnable;
        private WLProcessUnit eyeBiggerFilterUnits;
        @SuppressWarnings("unused")
        private List<WLProcessUnit> skinAutoRetouchFilterUnits;

        /**
         * Package-private no-argument constructor; WLDocumentV2 creates the first instance with
         * it, and later instances come from JsonUtil.fromJson.
         */
        WLDocumentContextV2() {
        }

        public int getScreenHeight() {
            return screenHeight;
        }

        public void setScreenHeight(int screenHeight) {
            this.screenHeight = screenHeight;
        }

        public int getScreenWidth() {
            return screenWidth;
        }

        public void setScreenWidth(int screenWidth) {
            this.screenWidth = screenWidth;
        }

        /**
         * Writes sourceImage, the field that getSourceImage and getOriginalBitmap read; there is
         * no separate original-image field.
         */
        public void setOriginalImage(String orginalImage) {
            sourceImage = orginalImage;

        }

        public void setProcessedImage(String processedImagePath) {
            this.processedImage = processedImagePath;
        }

        public void setOriginalScreenImage(String originalScreenImagePath) {
            this.originalScreenImage = originalScreenImagePath;
        }

        public void setProcessedScreenImage(String processedScreenImagePath) {
            this.processedScreenImage = processedScreenImagePath;
        }

        public void setThumbImage(String thumbPath) {
            this.thumbImage = thumbPath;
        }

        public String getSourceImage() {
            return sourceImage;
        }

        public String getProcessedImage() {
            return processedImage;
        }

        public String getOriginalScreenImage() {
            return originalScreenImage;
        }

        public String getProcessedScreenImage() {
            return processedScreenImage;
        }

        public String getThumbImage() {
            return thumbImage;
        }

        public void setFrameImage(String generatedFrameImagePath) {
            this.frameImage = generatedFrameImagePath;
        }

        public String getFrameImage() {
            return this.frameImage;
        }

        public void setFontImage(String generatedFontImagePath) {
            this.fontImage = generatedFontImagePath;
        }

        public String getFontImage() {
            return this.fontImage;
        }

        public void setMosaicImage(String generatedMosaicImagePath) {
            this.mosaicImage = generatedMosaicImagePath;
        }

        public String getMosaicImage() {
            return this.mosaicImage;
        }

        public void setMosaicLineImage(String mosaicLineImagePath) {
            this.mosaicLineImage = mosaicLineImagePath;
        }

        public String getMosaicLineImage() {
            return this.mosaicLineImage;
        }

        /**
         * Serialized through JsonUtil; this string is what WLDocumentV2 pushes on the step stack
         * and parses back on undo, redo and recover.
         */
        public String toJson() {
            return JsonUtil.getInstance().toJson(this);
        }

        public void setPresetFilterUnits(List<WLProcessUnit> uFilters) {
            this.mPresetFilterUnits = uFilters;
        }

        /**
         * Returns the list itself; null and empty both make getUsedFilterGroup skip the preset
         * stage.
         */
        public List<WLProcessUnit> getPresetFilterUnits() {
            return this.mPresetFilterUnits;
        }

        public void setSharpenFilterUnit(WLProcessUnit uSharpen) {
            this.sharpenFilterUnit = uSharpen;
        }

        public WLProcessUnit getSharpenFilterUnit() {
            return sharpenFilterUnit;
        }

        public WLProcessUnit getPresetFilterDegreeUnit() {
            return presetFilterDegreeUnit;
        }

        public void setPresetFilterDegreeUnit(WLProcessUnit uPresetFilterDegree) {
            this.presetFilterDegreeUnit = uPresetFilterDegree;
        }

        public void setFrameUnit(WLProcessUnit uFrame) {
            this.frameUnit = uFrame;
        }

        public WLProcessUnit getFrameUnit() {
            return this.frameUnit;
        }

        public void setFontUnit(WLProcessUnit uFont) {
            this.fontUnit = uFont;
        }

        public WLProcessUnit getFontUnit() {
            return this.fontUnit;
        }

        public float getHDRDegree() {
            return HDRDegree;
        }

        public void setHDRDegree(float HDRDegree) {
            this.HDRDegree = HDRDegree;
        }

        public WLProcessUnit getVibranceUnit() {
            return vibranceUnit;
        }

        public void setVibranceUnit(WLProcessUnit uVibrance) {
            this.vibranceUnit = uVibrance;
        }

        public WLProcessUnit getTiltShiftBlurUnit() {
            return tiltShiftBlurUnit;
        }

        public void setTiltShiftBlurUnit(WLProcessUnit tiltShiftBlurUnit) {
            this.tiltShiftBlurUnit = tiltShiftBlurUnit;
        }

        public void setLightFxUnits(List<WLProcessUnit> lightFxUnits) {
            this.lightFxUnits = lightFxUnits;
        }

        public List<WLProcessUnit> getLightFxUnits() {
            return this.lightFxUnits;
        }

        public WLProcessUnit getLightFxFilterDegreeUnit() {
            return lightFxFilterDegreeUnit;
        }

        public void setLightFxFilterDegreeUnit(WLProcessUnit uLightFxDegree) {
            this.lightFxFilterDegreeUnit = uLightFxDegree;
        }

        public void setMosaicBlendUnit(WLProcessUnit uPixelation) {
            this.mosaicBlendUnit = uPixelation;
        }

        public WLProcessUnit getMosaicBlendUnit() {
            return this.mosaicBlendUnit;
        }

        public WLProcessUnit getExposureUnit() {
            return exposureUnit;
        }

        public void setExposureUnit(WLProcessUnit exposureUnit) {
            this.exposureUnit = exposureUnit;
        }

        public WLProcessUnit getContrastUnit() {
            return contrastUnit;
        }

        public void setContrastUnit(WLProcessUnit contrastUnit) {
            this.contrastUnit = contrastUnit;
        }

        public void setTextureUnits(List<WLProcessUnit> textureUnits) {
            this.textureUnits = textureUnits;
        }

        public List<WLProcessUnit> getTextureUnits() {
            return this.textureUnits;
        }

        public WLProcessUnit getTextureFilterDegreeUnit() {
            return textureFilterDegreeUnit;
        }

        public void setTextureFilterDegreeUnit(WLProcessUnit uTextureDegree) {
            this.textureFilterDegreeUnit = uTextureDegree;
        }

        public WLProcessUnit getVignetteFilterUnit() {
            return vignetteFilterUnit;
        }

        public void setVignetteFilterUnit(WLProcessUnit vignetteFilterUnit) {
            this.vignetteFilterUnit = vignetteFilterUnit;
        }

        public WLProcessUnit getSkinColorFilterUnit() {
            return skinColorFilterUnit;
        }

        public void setSkinColorFilterUnit(WLProcessUnit skinColorFilterUnit) {
            this.skinColorFilterUnit = skinColorFilterUnit;
        }

        public WLProcessUnit getSkinBuffingFilterUnit() {
            return skinBuffingFilterUnit;
        }

        public void setSkinBuffingFilterUnit(WLProcessUnit skinBuffingFilterUnit) {
            this.skinBuffingFilterUnit = skinBuffingFilterUnit;
        }

        public WLProcessUnit getSkinWhitenFilterUnit() {
            return skinWhitenFilterUnit;
        }

        public void setSkinWhitenFilterUnit(WLProcessUnit skinWhitenFilterUnit) {
            this.skinWhitenFilterUnit = skinWhitenFilterUnit;
        }

        public void setSkinAcneImage(String skinAcneImage) {
            this.skinAcneImage = skinAcneImage;
        }

        public String getSkinAcneImage() {
            return skinAcneImage;
        }

        public void setAcneEnable(boolean acneEnable) {
            this.acneEnable = acneEnable;
        }

        public boolean isAcneEnable() {
            return acneEnable;
        }

        public void setEyeBiggerFilterUnits(WLProcessUnit eyeBiggerFilterUnits) {
            this.eyeBiggerFilterUnits = eyeBiggerFilterUnits;
        }

        public WLProcessUnit getEyeBiggerFilterUnits() {
            return eyeBiggerFilterUnits;
        }


        public List<WLProcessUnit> getSkinAutoRetouchFilterUnits() {
            return skinAutoRetouchFilterUnits;
        }

        public void setSkinAutoRetouchFilterUnits(List<WLProcessUnit> skinAutoRetouchFilterUnits) {
            this.skinAutoRetouchFilterUnits = skinAutoRetouchFilterUnits;
        }

        public String getUploadUrl() {
            return uploadUrl;
        }

        public void setUploadUrl(String uploadUrl) {
            this.uploadUrl = uploadUrl;
        }
    }

}
