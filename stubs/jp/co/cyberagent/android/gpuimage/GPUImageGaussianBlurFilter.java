package jp.co.cyberagent.android.gpuimage;

/**
 * Stand-in for GPUImage's Gaussian blur (the GPUImage variant the engine was built on is not
 * served). As there, it is a group of two passes (horizontal, then vertical), so it takes two
 * slots; WLGPUImageTiltBlurGroupFilter reads its result from the second. No GL drawing.
 */
public class GPUImageGaussianBlurFilter extends GPUImageFilterGroup {
    private float mBlurSize;

    public GPUImageGaussianBlurFilter() {
        addFilter(new GPUImageFilter());
        addFilter(new GPUImageFilter());
        setBlurSize(1.0f);
    }

    public void setBlurSize(float blurSize) {
        mBlurSize = blurSize;
    }
}
