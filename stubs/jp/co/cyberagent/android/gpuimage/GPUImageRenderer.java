package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for GPUImageRenderer (the GPUImage variant the engine was built on is not served). It
 * holds the image and the filter; it draws nothing, since GPUImage's OpenGL rendering is not
 * rebuilt, so a frame read back from it is the image itself.
 */
public class GPUImageRenderer implements GLSurfaceView.Renderer {

    private GPUImageFilter mFilter;
    private Bitmap mImage;

    public GPUImageRenderer(GPUImageFilter filter) {
        mFilter = filter;
    }

    public void setFilter(GPUImageFilter filter) {
        mFilter = filter;
    }

    public void setImageBitmap(Bitmap bitmap, boolean recycle) {
        mImage = bitmap;
    }

    public void deleteImage() {
        mImage = null;
    }

    Bitmap getImage() {
        return mImage;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
    }

    @Override
    public void onDrawFrame(GL10 gl) {
    }
}
