/*
 * Produces a tilt-shift effect in two stages: a Gaussian blur, then the tilt-shift filter, which
 * mixes the blurred result with the unblurred input according to distance from a centre. Setters
 * and onChange forward to the tilt-shift filter. setCenter and onChange also keep the centre in
 * centerVec2, so onDraw can resend it with y flipped when the blur is not at index 0. Drawing uses
 * the root group's frame buffers, indexed by each child's index.
 */
package com.vellefen.lightroom.core;

import android.opengl.GLES20;

import com.vellefen.lightroom.core.util.LogUtil;
import com.vellefen.lightroom.core.util.TiltShiftListener;

import java.nio.FloatBuffer;
import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.Rotation;

public class WLGPUImageTiltBlurGroupFilter extends GPUImageFilterGroup implements TiltShiftListener {
    private GPUImageGaussianBlurFilter mBlurFilter = new GPUImageGaussianBlurFilter();
    private WLGPUImageTiltShiftFilter mTiltShiftFilter = new WLGPUImageTiltShiftFilter();

    public WLGPUImageTiltBlurGroupFilter() {
        super(new ArrayList<GPUImageFilter>());
        addFilter(mBlurFilter);
        // The blur size is fixed at 1 here, and no method of this group changes it.
        mBlurFilter.setBlurSize(1f);
        addFilter(mTiltShiftFilter);
    }

    private Vec2 centerVec2 = new Vec2(0.5f, 0.5f);

    @Override
    public boolean mergeAble() {
        return false;
    }

    @Override
    public void onChange(int type, float x, float y, float farthestClearAreaDistance, float nearestFullBlurAreaDistance, float tiltShiftRotationAngle, float imageWidthAndHeightRatio) {

        mTiltShiftFilter.onChange(type, x, y, farthestClearAreaDistance, nearestFullBlurAreaDistance, tiltShiftRotationAngle, imageWidthAndHeightRatio);
        // The centre is stored as given, unflipped. onDraw does any flipping at draw time.
        centerVec2 = new Vec2(x, y);
    }

    public void setRotation(Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
        mTiltShiftFilter.setRotation(rotation, flipHorizontal, flipVertical);
    }

    public void setFarthestClearAreaDistance(float farthestClearAreaDistance) {
        mTiltShiftFilter.setFarthestClearAreaDistance(farthestClearAreaDistance);
    }

    public void setType(int mType) {
        mTiltShiftFilter.setType(mType);
    }

    public void setNearestFullBlurAreaDistance(float nearestFullBlurAreaDistance) {
        mTiltShiftFilter.setNearestFullBlurAreaDistance(nearestFullBlurAreaDistance);
    }

    public void setTiltShiftRotationAngle(float tiltShiftRotationAngle) {
        mTiltShiftFilter.setTiltShiftRotationAngle(tiltShiftRotationAngle);
    }

    public void setImageWidthAndHeightRatio(float imageWidthAndHeightRatio) {
        mTiltShiftFilter.setImageWidthAndHeightRatio(imageWidthAndHeightRatio);
    }

    public void setCenter(Vec2 center) {
        mTiltShiftFilter.setCenter(center);
        // Keeping the same centre here lets onDraw's flip start from the value last passed in.
        centerVec2 = center;
    }

    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        if (isInitialized()) {
            // Until onChange or setCenter gives one, the centre is the middle of the image.
            LogUtil.array(centerVec2.y);
            //mBlurFilter 首先是第一个filter 所以进来的是peusdo照片，他的坐标系统不从左下角开始.所以需要一个调用一个onDraw flip过的mGLTextureFlipBuffer，
            if (mBlurFilter.getIndex() != 0) {
                // The flip happens on every draw from the stored value, so it never compounds. A
                // centre y of 0.3, for example, is sent as 0.7 each time.
                mTiltShiftFilter.setCenter(new Vec2(centerVec2.x, 1 - centerVec2.y));
            }

            // Queued setter work runs before the buffers are read, so uniform changes apply to
            // this frame.
            runPendingOnDrawTasks();
            GPUImageFilterGroup root = getRoot();
            int[] frameBuffers = root.mFrameBuffers;
            int[] frameBufferTextures = root.mFrameBufferTextures;

            if (frameBuffers == null || frameBufferTextures == null) {
                return;
            }
            if (mMergedFilters == null) {
                return;
            }

            // The blur gets the flipped texture buffer because of the coordinate system described
            // above, while the caller's cube buffer is kept.
            mBlurFilter.onDraw(textureId, cubeBuffer, mGLTextureFlipBuffer);
            // This reads the texture in the slot just before the tilt-shift filter. A tilt-shift
            // filter at index 2, for example, reads frameBufferTextures[1].
            int previousTexture = frameBufferTextures[mTiltShiftFilter.getIndex() - 1];
            // Only a nested group binds the tilt-shift filter's own frame buffer. As root, it
            // draws to the buffer already bound.
            if (getParent() != null) {
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffers[mTiltShiftFilter.getIndex()]);
                GLES20.glClearColor(0, 0, 0, 0);
            }

            // The unblurred textureId becomes the second input, again whenever the caller's input
            // texture changes.
            if (mTiltShiftFilter.filterSourceTexture2 != textureId) {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
                mTiltShiftFilter.filterSourceTexture2 = textureId;
            }

            // The tilt-shift filter draws with the caller's cube and texture buffers.
            mTiltShiftFilter.onDraw(previousTexture, cubeBuffer, textureBuffer);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        }

    }
}
