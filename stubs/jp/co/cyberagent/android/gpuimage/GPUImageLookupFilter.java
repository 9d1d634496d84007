package jp.co.cyberagent.android.gpuimage;

/**
 * Stand-in for GPUImage's lookup filter (the GPUImage variant the engine was built on is not
 * served): recolours through the 512x512 lookup image given as its second input. No GL drawing.
 */
public class GPUImageLookupFilter extends GPUImageTwoInputFilter {

    public GPUImageLookupFilter() {
        super(null);
    }
}
