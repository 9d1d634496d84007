package com.vellefen.lightroom.core;

import android.graphics.Bitmap;

/**
 * Mosaic where the user has painted: input 1 is the image, input 2 the mosaic (pixelated) image,
 * input 3 the painted lines. Where the lines are opaque the mosaic shows, elsewhere the image.
 */
public class WLGPUImageSelectivePixellateRangeSelectFilter extends WLGPUImageThreeInputFilter {
    public static final String RANGE_SELECT_FRAGMENT_SHADER = "precision lowp float;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "varying highp vec2 textureCoordinate2;\n" +
            "varying highp vec2 textureCoordinate3;\n" +
            "\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform sampler2D inputImageTexture2;\n" +
            "uniform sampler2D inputImageTexture3;\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "    vec4 image = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    vec4 mosaic = texture2D(inputImageTexture2, textureCoordinate2);\n" +
            "    float painted = texture2D(inputImageTexture3, textureCoordinate3).a;\n" +
            "    gl_FragColor = mix(image, mosaic, painted);\n" +
            "}";

    public WLGPUImageSelectivePixellateRangeSelectFilter() {
        super(RANGE_SELECT_FRAGMENT_SHADER);
    }

    public void setLinesBitmap(Bitmap linesBitmap) {
        setBitmap3(linesBitmap);
    }

    public void setMosaicBitmap(Bitmap mosaicBitmap) {
        setBitmap(mosaicBitmap);
    }
}
