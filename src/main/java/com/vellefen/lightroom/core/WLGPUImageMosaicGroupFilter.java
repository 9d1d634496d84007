/*
 * Filter group that mosaics an image. A GPUImagePixelationFilter renders a pixelated copy into an
 * offscreen framebuffer. WLGPUImageSelectivePixellateRangeSelectFilter then draws the original
 * with that copy as its second source texture, along with the lines and mosaic bitmaps passed
 * through. onDraw does not call the base group draw; it runs these passes itself.
 */
package com.vellefen.lightroom.core;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.vellefen.lightroom.core.util.LogUtil;

import java.nio.FloatBuffer;

import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImagePixelationFilter;

public class WLGPUImageMosaicGroupFilter extends GPUImageFilterGroup {

	private GPUImagePixelationFilter mPixelationFilter;
	private WLGPUImageSelectivePixellateRangeSelectFilter mMosaicDrawFilter;

	private Bitmap mosaicBitmap;

	private boolean mPixelationEnabled;
	private int mosaicBitmapTexture;


	public WLGPUImageMosaicGroupFilter() {
		super();
		mMosaicDrawFilter = new WLGPUImageSelectivePixellateRangeSelectFilter();
		mPixelationFilter = new GPUImagePixelationFilter();

		addFilter(mPixelationFilter);
		addFilter(mMosaicDrawFilter);

		mPixelationEnabled = true;
	}

	public void enablePixelation() {
		mPixelationEnabled = true;
	}
	
	@Override
	public boolean mergeAble() {
		return false;
	}

	public void disablePixelation() {
		mPixelationEnabled = false;
	}

	public void setLinesBitmap(Bitmap linesBitmap) {
		mMosaicDrawFilter.setLinesBitmap(linesBitmap);
	}

	public void setMosaicBitmap(Bitmap mosaic) {
		mosaicBitmap = mosaic;
		mMosaicDrawFilter.setMosaicBitmap(mosaic);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
		runPendingOnDrawTasks();
		if (!isInitialized()) {
			return;
		}

		// Framebuffers are taken from the root group, which owns them even when this group is
		// nested; until they exist, the frame is skipped.
		GPUImageFilterGroup root = getRoot();
		int[] frameBuffers = root.mFrameBuffers;
		int[] frameBufferTextures = root.mFrameBufferTextures;
		if (frameBuffers == null || frameBufferTextures == null) {
			return;
		}
		// The frame is also skipped until the group's merged filter list has been built.
		if (mMergedFilters == null) {
			return;
		}

		// With pixelation disabled, the second source stays the mosaic image given with
		// setMosaicBitmap.
		if (mPixelationEnabled) {
			// 马赛克Filter
			GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffers[mPixelationFilter.getIndex()]);
			GLES20.glClearColor(0, 0, 0, 0);
			mPixelationFilter.onDraw(textureId, cubeBuffer, textureBuffer);

			// Binding framebuffer 0 ends the offscreen pass, so the final draw filter pass goes to
			// the default framebuffer.
			GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
			int pixelTexture = frameBufferTextures[mPixelationFilter.getIndex()];
			LogUtil.d("mPixelationEnabled");

			GLES20.glActiveTexture(GLES20.GL_TEXTURE3);

			// The pixelated framebuffer texture is handed to the draw filter as its second source
			// texture.
			mMosaicDrawFilter.filterSourceTexture2 = pixelTexture;
		}
		mMosaicDrawFilter.onDraw(textureId, cubeBuffer, textureBuffer);
	}
}
