/*
 * Combines two input textures pixel by pixel, taking half of the first where the second looks like
 * skin and passing the second through unchanged elsewhere. The skin test is a fixed RGB rule on
 * the second texture's colour: red must exceed both other channels and a floor, and the strongest
 * and weakest channels must differ by more than 15/255. The constructors only choose the shaders,
 * and setTexturesId supplies the second texture id on the render thread.
 */
package com.vellefen.lightroom.core;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter;
import jp.co.cyberagent.android.gpuimage.OpenGlUtils;

/**
 * For example, a second-texture pixel (200, 120, 80) out of 255 passes every bound with a spread
 * of 200 - 80 = 120, so the output is an equal blend of both inputs; (120, 110, 100) fails because
 * red exceeds green by only 10.
 */
public class WLGPUSkinEnhanceFilter extends GPUImageTwoInputFilter {
    /**
     * Skin thresholds are 0–255 values divided by 255 to match the shader's 0–1 colour range. A
     * match returns 0.5 and anything else returns 0, so skin takes half of the first input and
     * the rest keeps the second. The second texture is sampled with textureCoordinate, not
     * textureCoordinate2, so both inputs are read at the same position.
     */
    public static final String SATURATION_WL_SKIN_ENHANCE_FRAGMENT_SHADER = " precision lowp float;\n" +
            " varying highp vec2 textureCoordinate;\n" +
            " varying highp vec2 textureCoordinate2;\n" +
            " \n" +
            " uniform sampler2D inputImageTexture;\n" +
            " uniform sampler2D inputImageTexture2;\n" +
            " \n" +
            " float similarityBetweenColorAndSkinColor(vec4 color) { " +
            "    float r = color.r; " +
            "    float g = color.g; " +
            "    float b = color.b; " +
            "    float min; " +
            "    float max; " +
            "    if (r > 95.0/255.0 && g > 40.0/255.0 && b > 20.0/255.0 && r > b && r > g && abs(r - g) > 15.0/255.0) " +
            "    { " +
            "        if (b >= g) { " +
            "            max = b; " +
            "            min = g; " +
            "        } else { " +
            "            max = g; " +
            "            min = b; " +
            "       } " +
            "       if (r > max) { " +
            "           max = r; " +
            "        } else if (r < min) { " +
            "            min = r; " +
            "        } " +
            "        if (max - min > 15.0/255.0) { " +
            "            return 0.5; " +
            "        } " +
            "    } " +
            "     return 0.0; " +
            " } void main() {\n" +
            "     vec4 pic0 = texture2D(inputImageTexture, textureCoordinate);\n" +
            "     vec4 pic2 = texture2D(inputImageTexture2, textureCoordinate);\n" +
            "     float p = similarityBetweenColorAndSkinColor(pic2);\n" +
            "     gl_FragColor = mix(pic2,pic0,p); }\n";

    /**
     * Uses the built-in skin-rule fragment shader with the parent's vertex shader.
     */
    public WLGPUSkinEnhanceFilter() {
        super(SATURATION_WL_SKIN_ENHANCE_FRAGMENT_SHADER);
    }

    public WLGPUSkinEnhanceFilter(String fragmentShader) {
        super(fragmentShader);
    }

    public WLGPUSkinEnhanceFilter(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
    }

    public void setTexturesId(final int texturesId) {
        // Deferred with runOnDraw so the GL calls run on the render thread, where a context is
        // current, before the next draw.
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                // While a second texture is already set, calls leave it unchanged. GL_TEXTURE3 is
                // made the active unit before the id is stored.
                if (filterSourceTexture2 == OpenGlUtils.NO_TEXTURE) {
                    GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
                    filterSourceTexture2 = texturesId;
                }
            }
        });
    }
}
