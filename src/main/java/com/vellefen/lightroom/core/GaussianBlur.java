/*
 * Blurs a bitmap on the CPU with a normalised Gaussian kernel, applied as two 1-D passes: rows
 * into a scratch array, then columns back into the pixel array. The result is a new ARGB_8888
 * bitmap, and the input bitmap is left unchanged.
 */
package com.vellefen.lightroom.core;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * A Gaussian blur on the CPU (sigma 8 px), one pass along rows and one along columns.
 */
public class GaussianBlur {

    private static final float SIGMA = 8f;

    public static Bitmap blurBitmap(Bitmap bitmap, Context context) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // ceil(8 * 3) = 24, so the kernel has 49 taps; weights beyond three sigma are dropped.
        int radius = (int) Math.ceil(SIGMA * 3);
        float[] kernel = new float[radius * 2 + 1];
        float total = 0;
        for (int i = -radius; i <= radius; i++) {
            kernel[i + radius] = (float) Math.exp(-(i * i) / (2 * SIGMA * SIGMA));
            total += kernel[i + radius];
        }
        for (int i = 0; i < kernel.length; i++) {
            // Dividing by the total makes the weights add up to 1, so flat areas keep their colour
            // and each rounded channel stays within 0-255.
            kernel[i] /= total;
        }
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] rows = new int[w * h];
        convolve(pixels, rows, w, h, kernel, true);
        convolve(rows, pixels, w, h, kernel, false);
        Bitmap blurred = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        blurred.setPixels(pixels, 0, w, 0, 0, w, h);
        return blurred;
    }

    private static void convolve(int[] in, int[] out, int w, int h, float[] kernel, boolean horizontal) {
        int radius = kernel.length / 2;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                float a = 0, r = 0, g = 0, b = 0;
                for (int k = -radius; k <= radius; k++) {
                    // Taps past an edge read the nearest edge pixel; for example, x = 2 with k =
                    // -24 reads x = 0.
                    int sx = horizontal ? Math.max(0, Math.min(w - 1, x + k)) : x;
                    int sy = horizontal ? y : Math.max(0, Math.min(h - 1, y + k));
                    int p = in[sy * w + sx];
                    float weight = kernel[k + radius];
                    a += (p >>> 24) * weight;
                    r += ((p >> 16) & 0xff) * weight;
                    g += ((p >> 8) & 0xff) * weight;
                    b += (p & 0xff) * weight;
                }
                // Each channel was summed separately as a float and is rounded only here, so a
                // pixel costs 49 reads per pass, or 98 in total.
                out[y * w + x] = (Math.round(a) << 24) | (Math.round(r) << 16) | (Math.round(g) << 8) | Math.round(b);
            }
        }
    }
}
