package jp.co.cyberagent.android.gpuimage;

/**
 * Stand-in for GPUImage's exposure filter (the GPUImage variant the engine was built on is not
 * served). It keeps the exposure, in stops; no GL drawing.
 */
public class GPUImageExposureFilter extends GPUImageFilter {
    private float mExposure;

    public GPUImageExposureFilter() {
        this(0.0f);
    }

    public GPUImageExposureFilter(float exposure) {
        mExposure = exposure;
    }

    public void setExposure(float exposure) {
        mExposure = exposure;
    }
}
