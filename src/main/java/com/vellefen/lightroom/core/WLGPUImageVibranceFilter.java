/*
 * Applies a single-pass vibrance or desaturation adjustment to each pixel of the input texture.
 * One signed amount drives it: above zero the shader raises saturation, either by a
 * skin-tone-aware cubic boost when the skin flag is 1 or by a simpler extrapolation otherwise, and
 * at zero or below it blends toward grey. Uniform locations are looked up in onInit, and the
 * stored amount and flag are sent again in onInitialized, so the setters may be called before the
 * program exists. setAmount also turns the amount into the four cubic coefficients that the
 * skin-tone path reads.
 */
package com.vellefen.lightroom.core;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class WLGPUImageVibranceFilter extends GPUImageFilter {

    /**
     * In main, an amount of 0 or below goes to adjustSaturation with amount + 1 as the mix factor,
     * so -1 gives pure luminance grey, -0.5 keeps half the colour and 0 leaves the pixel
     * unchanged. adjustVibrance uses the factor 1 + amount * (1 - (max - min)): at amount 0.5 a
     * pixel with spread 0.2 is pushed away from grey by 1.4, while a pixel with spread 1 keeps 1.
     * The skin path clamps to 0.0001–0.9999 so 1/gray and 1/(1 - gray) stay finite, then adds the
     * clipped part back; its skin weight lies in 0.15–0.85 and shrinks the boost by 1 - skin.
     */
    public static final String SATURATION_WL_VIBRANCE_FRAGMENT_SHADER = " const mediump vec3 luminanceWeighting = vec3(0.2125, 0.7154, 0.0721);\n" +
            " precision lowp float;\n" +
            " \n" +
            " varying highp vec2 textureCoordinate;\n" +
            " uniform sampler2D inputImageTexture;\n" +
            " \n" +
            " uniform float amount;\n" +
            " uniform vec4  vibranceVector;\n" +
            " uniform int   avoidSaturatingSkinTones;\n" +
            " \n" +
            " vec4 adjustSaturation(vec4 textureColor, float saturation) {\n" +
            "     lowp float luminance = dot(textureColor.rgb, luminanceWeighting);\n" +
            "     lowp vec3 greyScaleColor = vec3(luminance);\n" +
            "     \n" +
            "     return vec4(mix(greyScaleColor, textureColor.rgb, saturation), textureColor.w);\n" +
            " }\n" +
            " \n" +
            " vec4 adjustVibranceWhileKeepingSkinTones(vec4 pixel0, vec4 vvec) {\n" +
            "     vec4 pixel = clamp(pixel0, 0.0001, 0.9999);\n" +
            "     vec4 pdelta = pixel0 - pixel;\n" +
            "     float gray = (pixel.r + pixel.g + pixel.b) * 0.33333;\n" +
            "     float gi   = 1.0 / gray;\n" +
            "     float gii  = 1.0 / (1.0 - gray);\n" +
            "     vec3 rgbsat = max((pixel.rgb - gray) * gii, (gray - pixel.rgb) * gi);\n" +
            "     float sat = max(max(rgbsat.r, rgbsat.g), rgbsat.b);\n" +
            "     float skin = min(pixel.r - pixel.g, pixel.g * 2.0 - pixel.b) * 4.0 * (1.0 - rgbsat.r) * gi;\n" +
            "     skin = 0.15 + clamp(skin, 0.0, 1.0) * 0.7;\n" +
            "     float boost = dot(vvec, vec4(1.0, sat, sat*sat, sat*sat*sat)) * (1.0 - skin);\n" +
            "     pixel = clamp(pixel + (pixel - gray) * boost, 0.0, 1.0);\n" +
            "     pixel.a = pixel0.a;\n" +
            "     pixel.rgb += pdelta.rgb;\n" +
            "     return pixel;\n" +
            " }\n" +
            " \n" +
            " vec4 adjustVibrance(vec4 colorInput, float vibrance) {\n" +
            "     \n" +
            "     float luma = dot(luminanceWeighting, colorInput.rgb); //calculate luma (grey)\n" +
            "    \n" +
            "     float max_color = max(colorInput.r, max(colorInput.g,colorInput.b)); //Find the strongest color\n" +
            "     float min_color = min(colorInput.r, min(colorInput.g,colorInput.b)); //Find the weakest color\n" +
            "    \n" +
            "     float color_saturation = max_color - min_color; //The difference between the two is the saturation\n" +
            "    \n" +
            "     vec4 color = colorInput;\n" +
            "     color.rgb = mix(vec3(luma), color.rgb, (1.0 + (vibrance * (1.0 - (sign(vibrance) * color_saturation))))); //extrapolate between luma and original by 1 + (1-saturation) - current\n" +
            "    \n" +
            "     //color.rgb = mix(vec3(luma), color.rgb, 1.0 + (1.0 - pow(color_saturation, 1.0 - (1.0 - vibrance))) ); //pow version\n" +
            "    \n" +
            "     return color; //return the result\n" +
            "\t//return color_saturation.xxxx; //Visualize the saturation\n" +
            " }\n" +
            "\n" +
            " \n" +
            " void main() {\n" +
            "     vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "     if (amount > 0.0) {\n" +
            "         if (avoidSaturatingSkinTones == 1) {\n" +
            "             gl_FragColor = adjustVibranceWhileKeepingSkinTones(textureColor, vibranceVector);\n" +
            "         } else {\n" +
            "             gl_FragColor = adjustVibrance(textureColor, amount);\n" +
            "         }\n" +
            "     } else {\n" +
            "         gl_FragColor = adjustSaturation(textureColor, amount + 1.0);\n" +
            "     }\n" +
            " }\n";
    /**
     * Uniform handles, valid only after onInit has run against the linked program.
     */
    private int mAmountLocation;
    private int mAvoidSaturatingSkinTonesUniformLocation;
    private int mVibranceVectorUniformLocation;

    /**
     * Kept so that values set before initialization can be sent once the program exists.
     */
    private float mAmount;
    private boolean avoidSaturatingSkinTones;

    public WLGPUImageVibranceFilter() {
        // Default amount of 1.0, a positive vibrance boost.
        this(1.0f);
    }

    public WLGPUImageVibranceFilter(float amount) {
        super(NO_FILTER_VERTEX_SHADER, SATURATION_WL_VIBRANCE_FRAGMENT_SHADER);
        mAmount = amount;
    }

    @Override
    public void onInit() {
        super.onInit();
        mAmountLocation = GLES20.glGetUniformLocation(getProgram(), "amount");
        mAvoidSaturatingSkinTonesUniformLocation = GLES20.glGetUniformLocation(getProgram(), "avoidSaturatingSkinTones");
        mVibranceVectorUniformLocation = GLES20.glGetUniformLocation(getProgram(), "vibranceVector");
        // Sends the stored amount and its derived vector as soon as the locations are known.
        setAmount(mAmount);
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setAmount(mAmount);
        setAvoidSaturatingSkinTones(avoidSaturatingSkinTones);
    }

    /**
     * @param amount The vibrance or saturation adjusted.
     *               If increase, the vibrance, and if decrease the saturation.
     */
    public void setAmount(float amount) {
        mAmount = amount;
        setFloat(mAmountLocation, mAmount);
        // A new array starts as zeros, so for an amount of 0 or below the vector stays all zero;
        // the shader only reads it when amount is above zero.
        float[] vibranceVector = new float[4];
        if (amount > 0) {
            // The entries are coefficients of a cubic in the pixel's saturation s, summed in the
            // shader as v0 + v1*s + v2*s² + v3*s³. For amount 1 they are (3, -6, 4, -1): a grey
            // pixel (s = 0) gets boost 3, and a fully saturated one (s = 1) gets 3 - 6 + 4 - 1 =
            // 0. The four terms cancel at s = 1 for any amount, so fully saturated pixels are not
            // boosted.
            vibranceVector[0] = 3.0f * amount;
            vibranceVector[1] = (float) (-4.5 * amount * amount - 1.5 * amount);
            vibranceVector[2] = (4.5f) * amount * amount * amount - amount / 2.0f;
            vibranceVector[3] = (float) (-4.5 * amount * amount * amount + 4.5 * amount * amount - amount);
        }
        setFloatVec4(mVibranceVectorUniformLocation, vibranceVector);
    }

    /**
     * This only has an effect for amounts above zero. The flag is sent again once the filter is
     * initialised, so it may be set before.
     */
    public void setAvoidSaturatingSkinTones(boolean avoid) {
        avoidSaturatingSkinTones = avoid;
        // Sent as an int because the shader compares avoidSaturatingSkinTones with 1.
        if (avoid)
            setInteger(mAvoidSaturatingSkinTonesUniformLocation, 1);
        else
            setInteger(mAvoidSaturatingSkinTonesUniformLocation, 0);
    }
}
