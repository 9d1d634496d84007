package jp.co.cyberagent.android.gpuimage;

/**
 * Stand-in for GPUImage's dissolve blend (the GPUImage variant the engine was built on is not
 * served): mixes the second input into the first by mix. It keeps the mix; no GL drawing.
 */
public class GPUImageDissolveBlendFilter extends GPUImageTwoInputFilter {
    private float mMix;

    public GPUImageDissolveBlendFilter() {
        super(null);
        setMix(0.5f);
    }

    public void setMix(float mix) {
        mMix = mix;
    }
}
