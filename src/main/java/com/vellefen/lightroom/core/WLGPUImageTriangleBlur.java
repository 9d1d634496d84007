package com.vellefen.lightroom.core;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Blurs along the single direction given by delta. A blur in both directions needs two passes with
 * different deltas.
 */
public class WLGPUImageTriangleBlur extends GPUImageFilter {
    int mDeltaUniform;
    private Vec2 delta;

    public Vec2 getDelta() {
        return delta;
    }

    public void setDelta(Vec2 delta) {
        this.delta = delta;
        setFloatVec2(mDeltaUniform, new float[]{delta.x, delta.y});
    }

    /**
     * delta must not be null, because setDelta reads its x and y.
     */
    public WLGPUImageTriangleBlur(Vec2 delta) {
        super(NO_FILTER_VERTEX_SHADER, BLUR_FRAGMENT_SHADER);
        mDeltaUniform = GLES20.glGetUniformLocation(getProgram(), "delta");
        setDelta(delta);
    }

    @Override
    public void onInit() {
        super.onInit();
        // The location is read again after the program is built. onInitialized then resends delta.
        mDeltaUniform = GLES20.glGetUniformLocation(getProgram(), "delta");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setDelta(delta);
    }

    /**
     * There are 61 taps, t = -30 to 30. percent spans about -1 to 1, so samples reach up to delta
     * away on each side. The weights fall linearly: percent 0 gives weight 1, and percent 1 gives
     * weight 0. Floats are highp, since the random offset's dot product of gl_FragCoord goes past
     * the range of mediump.
     */
    public static final String BLUR_FRAGMENT_SHADER = "precision highp float;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "        uniform vec2 delta;\n" +
            "        float random(vec3 scale, float seed) {\n" +
            "         return fract(sin(dot(gl_FragCoord.xyz + seed, scale)) * 43758.5453 + seed);\n" +
            "        }\n" +
            "        void main() {\n" +
            "            vec4 color = vec4(0.0);\n" +
            "            float total = 0.0;\n" +
            "            \n" +
            "            float offset = random(vec3(12.9898, 78.233, 151.7182), 0.0);\n" +
            "            \n" +
            "            for (float t = -30.0; t <= 30.0; t++) {\n" +
            "                float percent = (t + offset - 0.5) / 30.0;\n" +
            "                float weight = 1.0 - abs(percent);\n" +
            "                vec4 sample = texture2D(inputImageTexture, textureCoordinate + delta * percent);\n" +
            "                \n" +
            "                sample.rgb *= sample.a;\n" +
            "                \n" +
            "                color += sample * weight;\n" +
            "                total += weight;\n" +
            "            }\n" +
            "            \n" +
            "            gl_FragColor = color / total;\n" +
            "            \n" +
            "            gl_FragColor.rgb /= gl_FragColor.a + 0.00001;\n" +
            "        }";
}
