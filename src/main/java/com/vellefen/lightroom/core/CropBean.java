package com.vellefen.lightroom.core;

import android.graphics.RectF;

/**
 * A crop: the kept rectangle in the coordinates of an image of imageWidth x imageHeight.
 */
public class CropBean {
    private final RectF cropRect;
    private final float imageWidth;
    private final float imageHeight;

    public CropBean(RectF cropRect, float imageWidth, float imageHeight) {
        this.cropRect = cropRect;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
    }

    public RectF getCropRect() {
        return cropRect;
    }

    public float getImageWidth() {
        return imageWidth;
    }

    public float getImageHeight() {
        return imageHeight;
    }
}
