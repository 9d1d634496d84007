/*
 * Smooths skin in four passes: whitening, two bilateral blur passes (the second vertical), then
 * the skin filter. The skin filter also receives the whitened texture as an extra input. skinLevel
 * and whiteLevel are stored so that onInitialized can push them to the children once their
 * programs exist. onDraw renders each pass but the last into the group's own frame buffer i and
 * feeds that texture to the next pass.
 */
package com.vellefen.lightroom.core;

import android.opengl.GLES20;

import com.vellefen.lightroom.core.util.LogUtil;

import java.nio.FloatBuffer;
import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;

/** 磨皮滤镜Group **/
public class WLGPUImageSkinEnhanceGroupFilter extends GPUImageFilterGroup {

    private WLGPUImageWhiteSkinFilter mWhiteSkinFilter = new WLGPUImageWhiteSkinFilter();

    private WLGPUSkinEnhanceFilter mSkinEnhanceFilter = new WLGPUSkinEnhanceFilter();

    private WLGPUImageBilateralFilter mBlurFilter1 = new WLGPUImageBilateralFilter();

    private WLGPUImageBilateralFilter mBlurFilter2 = new WLGPUImageBilateralFilter();

    /**
     * Defaults. The skin level drives both blur passes' input level, and the white level drives
     * the whitening beta value.
     */
    private float skinLevel = 1;
    private int whiteLevel = 4;


    public WLGPUImageSkinEnhanceGroupFilter() {
        super(new ArrayList<GPUImageFilter>());
        mBlurFilter1.setInputLevel(1);
        mBlurFilter2.setInputLevel(1);
        // Only the second blur runs vertically, so together the two passes cover both axes.
        mBlurFilter2.isVertical = true;

        addFilter(mWhiteSkinFilter);
        addFilter(mBlurFilter1);
        addFilter(mBlurFilter2);
        addFilter(mSkinEnhanceFilter);
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // super runs first so the children are initialized before the stored levels are sent to
        // them.
        setSkinLevel(skinLevel);
        setWhiteLevel(whiteLevel);
    }

    public void setSkinLevel(float level) {
        this.skinLevel = level;
        mBlurFilter1.setInputLevel(level);
        mBlurFilter2.setInputLevel(level);
    }

    public void setWhiteLevel(int level) {
        this.whiteLevel = level;
        mWhiteSkinFilter.setBetaValue(level);
    }


    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        runPendingOnDrawTasks();
        if (!isInitialized() || mFrameBuffers == null || mFrameBufferTextures == null) {
            return;
        }
        if (mMergedFilters != null) {
            // With these four filters, size is 4: passes 0 to 2 write mFrameBuffers[0..2], and
            // pass 3 draws to whatever buffer is bound.
            int size = mMergedFilters.size();
            int previousTexture = textureId;
            int nextTexture = textureId;
            for (int i = 0; i < size; i++) {
                GPUImageFilter filter = mMergedFilters.get(i);
                boolean isNotLast = i < size - 1;
                if (isNotLast) {
                    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffers[i]);
                    GLES20.glClearColor(0, 0, 0, 0);
                } else {
                    LogUtil.d(filter + " - " + filter);
                    // On the last pass nextTexture still holds pass 0's whitened output, which
                    // becomes the skin filter's second texture.
                    mSkinEnhanceFilter.setTexturesId(nextTexture);
                }
                if (i == 0) {
                    // 保留美白后的纹理，供最后的磨皮滤镜使用
                    nextTexture = mFrameBufferTextures[i];
                    filter.onDraw(previousTexture, cubeBuffer, textureBuffer);
                } else if (i == size - 1) {
                    // The texture buffer depends on whether the pass count is even, so with size 4
                    // the flipped buffer is used.
                    filter.onDraw(previousTexture, mGLCubeBuffer, (size % 2 == 0) ? mGLTextureFlipBuffer : mGLTextureBuffer);
                } else {
                    // Middle passes use the group's own cube and texture buffers instead of the
                    // caller's.
                    filter.onDraw(previousTexture, mGLCubeBuffer, mGLTextureBuffer);
                }
                if (isNotLast) {
                    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                    // The output of pass i becomes the input of pass i + 1.
                    previousTexture = mFrameBufferTextures[i];
                }
            }
        }
    }


}
