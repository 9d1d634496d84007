/*
 * Wraps a mutable ARGB_8888 copy of a bitmap, so the source stays untouched, and reads and writes
 * red, green and blue per pixel as 0-255 ints. Alpha is never read, and every write makes the
 * pixel fully opaque.
 */
package com.vellefen.lightroom.core.color;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * An editable copy of a bitmap, read and written pixel by pixel as 0-255 channels.
 */
public class Image {

    public Bitmap image;

    public Image(Bitmap bitmap) {
        image = bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    public int getWidth() {
        return image.getWidth();
    }

    public int getHeight() {
        return image.getHeight();
    }

    public int getRComponent(int x, int y) {
        return Color.red(image.getPixel(x, y));
    }

    public int getGComponent(int x, int y) {
        return Color.green(image.getPixel(x, y));
    }

    public int getBComponent(int x, int y) {
        return Color.blue(image.getPixel(x, y));
    }

    public void setPixelColor(int x, int y, int r, int g, int b) {
        // Color.rgb sets alpha to 255 but does not clamp, so r, g and b must each be within 0-255
        // or they spill into neighbouring channels.
        image.setPixel(x, y, Color.rgb(r, g, b));
    }
}
