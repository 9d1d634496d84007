package com.vellefen.lightroom.core.skinEnhance;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter;
import jp.co.cyberagent.android.gpuimage.OpenGlUtils;

/**
 * Selects the skin areas to smooth: a high pass of the blue channel (the image minus its Gaussian
 * blur, around 0.5), sharpened by three hard-light steps, written as a grey mask. A blue of 1
 * (detail, edges) keeps the original, 0 (dark spots) takes the smoothed image and 0.5 (flat skin)
 * half of each. The passes write their own root slots; the mask is in the last one,
 * getIndex() + getSize() - 1.
 */
public class WLGPUImageHighpassDermabrasionRangeSelectionFilter extends GPUImageFilterGroup {
    public static final String RANGE_SELECTION_FRAGMENT_SHADER = "precision lowp float;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "varying highp vec2 textureCoordinate2;\n" +
            "\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform sampler2D inputImageTexture2;\n" +
            "\n" +
            "float hardLight(float c) {\n" +
            "    return c <= 0.5 ? c * c * 2.0 : 1.0 - (1.0 - c) * (1.0 - c) * 2.0;\n" +
            "}\n" +
            "\n" +
            "void main() {\n" +
            "    vec4 blurred = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    vec4 image = texture2D(inputImageTexture2, textureCoordinate);\n" +
            "    float highPass = clamp(image.b - blurred.b + 0.5, 0.0, 1.0);\n" +
            "    float mask = hardLight(hardLight(hardLight(highPass)));\n" +
            "    gl_FragColor = vec4(mask, mask, mask, 1.0);\n" +
            "}";

    private final GPUImageGaussianBlurFilter mBlurFilter = new GPUImageGaussianBlurFilter();
    private final GPUImageTwoInputFilter mRangeSelectionFilter = new GPUImageTwoInputFilter(RANGE_SELECTION_FRAGMENT_SHADER);

    public WLGPUImageHighpassDermabrasionRangeSelectionFilter() {
        mBlurFilter.setBlurSize(4.0f);
        addFilter(mBlurFilter);
        addFilter(mRangeSelectionFilter);
    }

    @Override
    public boolean mergeAble() {
        return false;
    }

    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        runPendingOnDrawTasks();
        if (!isInitialized()) {
            return;
        }
        GPUImageFilterGroup root = getRoot();
        int[] frameBuffers = root.mFrameBuffers;
        int[] frameBufferTextures = root.mFrameBufferTextures;
        if (frameBuffers == null || frameBufferTextures == null) {
            return;
        }

        // The blur's last pass is in the slot just before the range selection.
        mBlurFilter.onDraw(textureId, cubeBuffer, textureBuffer);
        int blurredTexture = frameBufferTextures[mRangeSelectionFilter.getIndex() - 1];

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffers[mRangeSelectionFilter.getIndex()]);
        GLES20.glClearColor(0, 0, 0, 0);
        if (mRangeSelectionFilter.filterSourceTexture2 == OpenGlUtils.NO_TEXTURE) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
            mRangeSelectionFilter.filterSourceTexture2 = textureId;
        }
        mRangeSelectionFilter.onDraw(blurredTexture, mGLCubeBuffer, mGLTextureBuffer);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }
}
