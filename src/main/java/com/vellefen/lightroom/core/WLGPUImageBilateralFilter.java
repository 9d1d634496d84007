/*
 * A GPUImage filter whose fragment shader blurs along one axis while preserving edges. The Java
 * side supplies two uniforms: inputLevel, which is kept in a field so it survives
 * re-initialisation, and singleStepOffset, which is set from the output size as one texel along
 * the chosen axis. A 2-D blur needs two instances, one of them with isVertical set.
 */
package com.vellefen.lightroom.core;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * One pass of a separable bilateral blur: horizontal, or vertical when isVertical is set. Nine taps
 * along the pass, each weighted by distance and by closeness of colour to the centre, so edges
 * stay sharp. inputLevel is the strength: 0 leaves the image unchanged, higher levels let more
 * different colours mix.
 */
public class WLGPUImageBilateralFilter extends GPUImageFilter {
    /**
     * The centre has weight 1 and tap i has spatial weight exp(-i²/8), about 0.88 at i = 1 and
     * 0.14 at i = 4. Closeness falls linearly to 0 at an RGB distance of inputLevel / 10, so a
     * level of 1 drops samples more than 0.1 apart. The 0.0001 floor avoids dividing by zero at
     * level 0, and because norm starts at 1, the final division is always defined.
     */
    public static final String BILATERAL_FRAGMENT_SHADER = "precision mediump float;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform vec2 singleStepOffset;\n" +
            "uniform float inputLevel;\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "    vec4 central = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    vec4 sum = central;\n" +
            "    float norm = 1.0;\n" +
            "    for (int i = 1; i <= 4; i++) {\n" +
            "        float spatial = exp(-float(i * i) / 8.0);\n" +
            "        for (int s = -1; s <= 1; s += 2) {\n" +
            "            vec4 sample = texture2D(inputImageTexture, textureCoordinate + float(i * s) * singleStepOffset);\n" +
            "            float closeness = max(0.0, 1.0 - distance(central.rgb, sample.rgb) * 10.0 / max(inputLevel, 0.0001));\n" +
            "            float weight = spatial * closeness;\n" +
            "            sum += sample * weight;\n" +
            "            norm += weight;\n" +
            "        }\n" +
            "    }\n" +
            "    gl_FragColor = sum / norm;\n" +
            "}";

    /**
     * Read only in onOutputSizeChanged, so it must be set before the output size is applied to
     * take effect.
     */
    public boolean isVertical;

    private float mInputLevel;
    private int mInputLevelLocation;
    private int mSingleStepOffsetLocation;

    public WLGPUImageBilateralFilter() {
        super(NO_FILTER_VERTEX_SHADER, BILATERAL_FRAGMENT_SHADER);
    }

    @Override
    public void onInit() {
        super.onInit();
        mInputLevelLocation = GLES20.glGetUniformLocation(getProgram(), "inputLevel");
        mSingleStepOffsetLocation = GLES20.glGetUniformLocation(getProgram(), "singleStepOffset");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // setInputLevel may run before onInit, while mInputLevelLocation is still its default 0;
        // sending the stored level again here uses the real uniform location.
        setInputLevel(mInputLevel);
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        if (isVertical) {
            // For a 1080-pixel-high output the step is 1/1080 in texture coordinates, which is one
            // pixel, so the four taps reach four pixels each way.
            setFloatVec2(mSingleStepOffsetLocation, new float[]{0, 1.0f / height});
        } else {
            setFloatVec2(mSingleStepOffsetLocation, new float[]{1.0f / width, 0});
        }
    }

    public void setInputLevel(float level) {
        mInputLevel = level;
        setFloat(mInputLevelLocation, level);
    }
}
