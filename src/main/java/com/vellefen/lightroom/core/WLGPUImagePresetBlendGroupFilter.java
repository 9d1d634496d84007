/*
 * Blends a nested preset group's result with a dissolve blend whose weight setMix sets.
 * setPresetFilters adds the preset group and then the blend as children, and onDraw dereferences
 * presetFilters, so it must run before drawing. onDraw draws the presets, points the blend's
 * second input at the texture in the slot before the blend, and draws the blend into the root
 * group's frame buffers.
 */
package com.vellefen.lightroom.core;

import android.opengl.GLES20;

import com.vellefen.lightroom.core.util.LogUtil;

import java.nio.FloatBuffer;

import jp.co.cyberagent.android.gpuimage.GPUImageDissolveBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.OpenGlUtils;

/** 处理滤镜预设 和 原图 的混合 **/
public class WLGPUImagePresetBlendGroupFilter extends GPUImageFilterGroup {
    private GPUImageFilterGroup presetFilters;

    private GPUImageDissolveBlendFilter blendFilter = new GPUImageDissolveBlendFilter();

    public WLGPUImagePresetBlendGroupFilter() {
        init();
    }

    public void setPresetFilters(GPUImageFilterGroup filters){
        this.presetFilters = filters;
        // Each call appends both children again, so a second call leaves duplicates in the list.
        addFilter(this.presetFilters);
        addFilter(blendFilter);
    }

    public void setMix(float mix){
        blendFilter.setMix(mix);
    }

    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        runPendingOnDrawTasks();
        if (!isInitialized()) {
            return;
        }
        // Frame buffers are indexed by each filter's index in the root group, so they come from
        // getRoot() and not from this group.
        GPUImageFilterGroup root = getRoot();
        int[] frameBuffers = root.mFrameBuffers;
        int[] frameBufferTextures = root.mFrameBufferTextures;

        if (frameBuffers == null || frameBufferTextures == null) {
            return;
        }
        if (mMergedFilters == null) {
            return;
        }

        LogUtil.d("presetFilters.getIndex() " + presetFilters.getIndex());
        presetFilters.onDraw(textureId,cubeBuffer,textureBuffer);

        // This reads the slot just before the blend. A blend at index 3, for example, reads
        // frameBufferTextures[2].
        int previousTexture = frameBufferTextures[blendFilter.getIndex() - 1];
        // Only a nested group binds the blend's own frame buffer. As root, the blend draws to
        // whatever buffer is already bound.
        if(getParent() != null){
            LogUtil.d("不是rootFilter");
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffers[blendFilter.getIndex()]);
            GLES20.glClearColor(0, 0, 0, 0);
        }
        // The second input is set on the first draw only, and later draws keep that texture id.
        if(blendFilter.filterSourceTexture2 == OpenGlUtils.NO_TEXTURE){
            GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
            blendFilter.filterSourceTexture2 = previousTexture;
        }
        blendFilter.onDraw(textureId,cubeBuffer,textureBuffer);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

}
