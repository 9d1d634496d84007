/*
 * Pixelates the image: each fragment takes its colour from the centre of the grid cell it falls
 * in, so every pixel in a cell shares one sample.
 */
package com.vellefen.lightroom.core;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/** 像素化风格滤镜 **/
public class WLGPUImagePixellateFilter extends GPUImageFilter {
    /**
     * Cells are fractionalWidthOfPixel wide and that over aspectRatio tall. With width 0.1 and
     * ratio 1, coordinate 0.37 loses mod 0.07 to reach 0.30, then adds half a cell to sample at
     * 0.35.
     */
    public static final String SHADER = " precision lowp float;\n" +
            " varying vec2 textureCoordinate;\n" +
            " uniform sampler2D inputImageTexture;\n" +
            " uniform float fractionalWidthOfPixel;\n" +
            " uniform float aspectRatio;\n" +
            " void main()\n" +
            " {\n" +
            "     vec2 sampleDivisor = vec2(fractionalWidthOfPixel, fractionalWidthOfPixel / aspectRatio);\n" +
            "     vec2 samplePos = textureCoordinate - mod(textureCoordinate, sampleDivisor) + 0.5 * sampleDivisor;\n" +
            "     gl_FragColor = texture2D(inputImageTexture, samplePos );\n" +
            " }\n";

    public WLGPUImagePixellateFilter() {
        super(NO_FILTER_VERTEX_SHADER, SHADER);
    }
}
