package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;

/**
 * Stand-in for GPUImage's PixelBuffer, the off-screen surface a frame is read back from (the
 * GPUImage variant the engine was built on is not served). No EGL surface is made: getBitmap
 * hands back the renderer's image, copied at the buffer's size.
 */
public class PixelBuffer {

    private final int mWidth;
    private final int mHeight;
    private GLSurfaceView.Renderer mRenderer;

    public PixelBuffer(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public void setRenderer(GLSurfaceView.Renderer renderer) {
        mRenderer = renderer;
    }

    public Bitmap getBitmap() {
        Bitmap image = ((GPUImageRenderer) mRenderer).getImage();
        Bitmap copy = image.copy(Bitmap.Config.ARGB_8888, false);
        if (copy.getWidth() == mWidth && copy.getHeight() == mHeight) {
            return copy;
        }
        return Bitmap.createScaledBitmap(copy, mWidth, mHeight, true);
    }

    public void destroy() {
        mRenderer = null;
    }
}
