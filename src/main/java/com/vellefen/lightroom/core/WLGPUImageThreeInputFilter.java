/*
 * Extends GPUImage's two-input filter with a third sampler. The constructor fills a fixed
 * coordinate buffer for the third input, and onInit looks up its attribute and uniform. setBitmap3
 * queues a texture upload to the draw, onDrawArraysPre binds unit 4 and points the attribute at
 * the buffer on every draw, and onDestroy deletes the texture. filterSourceTexture3 is the state
 * these share: NO_TEXTURE means no third texture exists yet.
 */
package com.vellefen.lightroom.core;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter;
import jp.co.cyberagent.android.gpuimage.OpenGlUtils;

/**
 * A two-input filter with a third input image, bound on texture unit 4. The fragment shader reads
 * inputImageTexture, inputImageTexture2 and inputImageTexture3 at textureCoordinate,
 * textureCoordinate2 and textureCoordinate3. The third input is either a texture id set in
 * filterSourceTexture3 or an image given with setBitmap3.
 */
public class WLGPUImageThreeInputFilter extends GPUImageTwoInputFilter {
    /**
     * Each input's coordinates are passed through unchanged, and position is not transformed.
     */
    private static final String VERTEX_SHADER = "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            "attribute vec4 inputTextureCoordinate2;\n" +
            "attribute vec4 inputTextureCoordinate3;\n" +
            "\n" +
            "varying vec2 textureCoordinate;\n" +
            "varying vec2 textureCoordinate2;\n" +
            "varying vec2 textureCoordinate3;\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "    gl_Position = position;\n" +
            "    textureCoordinate = inputTextureCoordinate.xy;\n" +
            "    textureCoordinate2 = inputTextureCoordinate2.xy;\n" +
            "    textureCoordinate3 = inputTextureCoordinate3.xy;\n" +
            "}";

    /**
     * One (u,v) pair for each of the four quad vertices; the buffer is never rewritten, so the
     * third input keeps this mapping whatever the other inputs use.
     */
    private static final float[] TEXTURE_NO_ROTATION = {0.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f};

    public int filterSourceTexture3 = OpenGlUtils.NO_TEXTURE;
    private int mThirdTextureCoordinateAttribute;
    private int mInputTextureUniform3;
    private final FloatBuffer mTexture3CoordinatesBuffer;

    public WLGPUImageThreeInputFilter(String fragmentShader) {
        super(VERTEX_SHADER, fragmentShader);
        // Eight floats at 4 bytes each make 32 bytes; the buffer is direct and in native order
        // because glVertexAttribPointer reads it outside the Java heap.
        mTexture3CoordinatesBuffer = ByteBuffer.allocateDirect(TEXTURE_NO_ROTATION.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        mTexture3CoordinatesBuffer.put(TEXTURE_NO_ROTATION).position(0);
    }

    @Override
    public void onInit() {
        super.onInit();
        mThirdTextureCoordinateAttribute = GLES20.glGetAttribLocation(getProgram(), "inputTextureCoordinate3");
        mInputTextureUniform3 = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture3");
        GLES20.glEnableVertexAttribArray(mThirdTextureCoordinateAttribute);
    }

    /**
     * Uploaded on the next draw, unless a third texture is already set.
     */
    public void setBitmap3(final Bitmap bitmap) {
        // A null or recycled bitmap is ignored without queuing anything, so any earlier texture
        // stays in place.
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                // Only the first upload happens; later calls find a texture id and do nothing, so
                // a new image shows only after onDestroy resets the id.
                if (filterSourceTexture3 == OpenGlUtils.NO_TEXTURE) {
                    int[] textures = new int[1];
                    // Unit 4 is the same unit that onDrawArraysPre binds and that the sampler is
                    // told to read.
                    GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
                    GLES20.glGenTextures(1, textures, 0);
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
                    GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                    GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                    GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                    GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
                    // The bitmap must still be valid when this runs at draw time, because it was
                    // checked for recycling only when setBitmap3 was called.
                    GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
                    filterSourceTexture3 = textures[0];
                }
            }
        });
    }

    @Override
    protected void onDrawArraysPre() {
        super.onDrawArraysPre();
        GLES20.glEnableVertexAttribArray(mThirdTextureCoordinateAttribute);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, filterSourceTexture3);
        // The 4 is the texture unit index matching GL_TEXTURE4, not a texture id.
        GLES20.glUniform1i(mInputTextureUniform3, 4);
        // Rewound on every draw because glVertexAttribPointer reads from the buffer's current
        // position.
        mTexture3CoordinatesBuffer.position(0);
        GLES20.glVertexAttribPointer(mThirdTextureCoordinateAttribute, 2, GLES20.GL_FLOAT, false, 0, mTexture3CoordinatesBuffer);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The check means a filter that never uploaded deletes nothing; resetting to NO_TEXTURE
        // lets a later setBitmap3 upload again.
        if (filterSourceTexture3 != OpenGlUtils.NO_TEXTURE) {
            GLES20.glDeleteTextures(1, new int[]{filterSourceTexture3}, 0);
            filterSourceTexture3 = OpenGlUtils.NO_TEXTURE;
        }
    }
}
