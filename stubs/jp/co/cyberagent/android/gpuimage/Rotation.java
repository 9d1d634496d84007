package jp.co.cyberagent.android.gpuimage;

/**
 * Stand-in for GPUImage's Rotation (the variant the engine was built on is not served).
 */
public enum Rotation {
    NORMAL, ROTATION_90, ROTATION_180, ROTATION_270
}
