/*
 * Lightens the input with a logarithmic curve and blends the result half-and-half with the
 * original pixel. For each channel c the shader computes log(c * (beta - 1) + 1) / log(beta),
 * which maps 0 to 0 and 1 to 1 and lifts the values between. With beta 4, a channel of 0.5 becomes
 * about 0.66, and the 50 % mix gives about 0.58. The curved colour has alpha 1.0, so output alpha
 * is halfway between the input alpha and 1.
 */
package com.vellefen.lightroom.core;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class WLGPUImageWhiteSkinFilter extends GPUImageFilter {

    public static final String SATURATION_WL_WHITE_SKIN_FRAGMENT_SHADER = "precision lowp float;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform float betaValue;\n" +
            "void main()\n" +
            "{\n" +
            "    \n" +
            "    lowp vec4 blurredImageColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "       \n" +
            "    float r =  blurredImageColor.r;//min(blurredImageColor.r + 0.1,0.95);\n" +
            "    \n" +
            "    float g =  blurredImageColor.g;//min(blurredImageColor.g + 0.1,0.80);\n" +
            "    \n" +
            "    float b =  blurredImageColor.b;//min(blurredImageColor.b + 0.1,0.80);\n" +
            "     r =   log(r *(betaValue - 1.0) + 1.0)/log(betaValue);\n" +
            "     g =   log(g *(betaValue - 1.0) + 1.0)/log(betaValue);\n" +
            "     b =   log(b *(betaValue - 1.0) + 1.0)/log(betaValue);\n" +
            "     lowp vec4 sharpImageColor = vec4(r ,g ,b ,1.0);\n" +
            "     gl_FragColor =  mix(blurredImageColor,sharpImageColor,0.5);\n" +
            "}\n";
    private int mBetaLocation;
    /**
     * Curve strength, passed to the shader as a float; larger values lift mid tones more, for
     * example 0.5 maps to about 0.74 with beta 10.
     */
    private int mBetaValue = 4;

    public WLGPUImageWhiteSkinFilter() {
        super(NO_FILTER_VERTEX_SHADER, SATURATION_WL_WHITE_SKIN_FRAGMENT_SHADER);
    }

    @Override
    public void onInit() {
        super.onInit();
        // Only the location is found here; the value itself is sent in onInitialized.
        mBetaLocation = GLES20.glGetUniformLocation(getProgram(), "betaValue");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // A value set before initialization is sent now; 4 unless one was set.
        setBetaValue(mBetaValue);
    }

    public void setBetaValue(int betaValue) {
        mBetaValue = betaValue;
        setFloat(mBetaLocation, betaValue);
    }

}
