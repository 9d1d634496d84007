package jp.co.cyberagent.android.gpuimage;

/**
 * Stand-in for GPUImage's colour matrix filter (the GPUImage variant the engine was built on is
 * not served). It keeps the 4x4 matrix; no GL drawing.
 */
public class GPUImageColorMatrixFilter extends GPUImageFilter {
    private float[] mColorMatrix = {
            1.0f, 0.0f, 0.0f, 0.0f,
            0.0f, 1.0f, 0.0f, 0.0f,
            0.0f, 0.0f, 1.0f, 0.0f,
            0.0f, 0.0f, 0.0f, 1.0f};

    public void setColorMatrix(float[] colorMatrix) {
        mColorMatrix = colorMatrix;
    }
}
