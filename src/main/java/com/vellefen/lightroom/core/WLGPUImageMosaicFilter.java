/*
 * GPUImage filter whose fragment shader splits the image into blocks and samples each fragment at
 * the centre of its block. Block width comes from fractionalWidthOfPixel, and block height is that
 * width divided by aspectRatio. Both values are kept in fields, so onInit can send them to the
 * shader once the program exists.
 */
package com.vellefen.lightroom.core;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class WLGPUImageMosaicFilter extends GPUImageFilter {

	private float fractionalWidthOfPixel;
	/**
	 * Example with fractionalWidthOfPixel 0.05: x = 0.123 gives mod 0.023, and 0.123 − 0.023 +
	 * 0.025 = 0.125. So every x from 0.1 up to 0.15 samples at 0.125.
	 */
	public final static String MOSAIC_FRAGMENT_SHADER = "" +
			"varying highp vec2 textureCoordinate;\n" +
			" \n" +
			" uniform sampler2D inputImageTexture;\n" +
			" \n" +
			" uniform highp float fractionalWidthOfPixel;\n" +
			" uniform highp float aspectRatio;\n" +
			"\n" +
			" void main()\n" +
			" {\n" +
			"     highp vec2 sampleDivisor = vec2(fractionalWidthOfPixel, fractionalWidthOfPixel / aspectRatio);\n" +
			"     \n" +
			"     highp vec2 samplePos = textureCoordinate - mod(textureCoordinate, sampleDivisor) + 0.5 * sampleDivisor;\n" +
			"     gl_FragColor = texture2D(inputImageTexture, samplePos );\n" +
			" }";

	private int mFractionalWidthOfPixelLocation;
	private int mAspectRatioLocation;
	private float aspectRatio;

	public WLGPUImageMosaicFilter() {
		super("attribute vec4 position;\n" +
				"attribute vec4 inputTextureCoordinate;\n" +
				" \n" +
				"varying vec2 textureCoordinate;\n" +
				" \n" +
				"void main()\n" +
				"{\n" +
				"    gl_Position = position;\n" +
				"    textureCoordinate = inputTextureCoordinate.xy;\n" +
				"}", MOSAIC_FRAGMENT_SHADER);
	}

	@Override
	public void onInit() {
		super.onInit();

		// Uniform locations exist only after super.onInit links the program, so values set earlier
		// are sent again just below.
		mFractionalWidthOfPixelLocation = GLES20.glGetUniformLocation(getProgram(), "fractionalWidthOfPixel");
		mAspectRatioLocation = GLES20.glGetUniformLocation(getProgram(), "aspectRatio");

		setAspectRatio(aspectRatio);
		setFractionalWidthOfPixel(fractionalWidthOfPixel);
	}

	public void setFractionalWidthOfPixel(float fractionalWidthOfPixel) {
		this.fractionalWidthOfPixel = fractionalWidthOfPixel;
		// In GPUImageFilter, setFloat queues the upload to run on the next draw rather than
		// applying it at once.
		setFloat(mFractionalWidthOfPixelLocation, fractionalWidthOfPixel);
	}

	public void setAspectRatio(float aspectRatio) {
		this.aspectRatio = aspectRatio;
		setFloat(mAspectRatioLocation, aspectRatio);
	}

}
