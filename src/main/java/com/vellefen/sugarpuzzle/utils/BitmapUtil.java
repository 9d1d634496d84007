package com.vellefen.sugarpuzzle.utils;

import android.content.Context;
import android.graphics.BitmapFactory;

/**
 * Image sizes read without decoding the pixels.
 */
public class BitmapUtil {

    /**
     * Width × 100 / height of a drawable: 150 means the image is 1.5 times as wide as it is high.
     */
    public static float getImageRateOfWidthHeight(Context context, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), resId, options);
        return rateOf(options);
    }

    /**
     * The same for an image file; 0 when the file can't be read as an image.
     */
    public static float getImageRateOfWidthHeight(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return rateOf(options);
    }

    private static float rateOf(BitmapFactory.Options options) {
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return 0;
        }
        return options.outWidth * 100f / options.outHeight;
    }
}
