package jp.co.cyberagent.android.gpuimage;

/**
 * Stand-in for GPUImage's normal blend (the GPUImage variant the engine was built on is not
 * served): lays the second input over the first. No GL drawing.
 */
public class GPUImageNormalBlendFilter extends GPUImageTwoInputFilter {

    public GPUImageNormalBlendFilter() {
        super(null);
    }
}
