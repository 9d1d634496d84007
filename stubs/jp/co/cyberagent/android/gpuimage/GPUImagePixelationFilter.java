package jp.co.cyberagent.android.gpuimage;

/**
 * Stand-in for GPUImage's pixelation filter (the GPUImage variant the engine was built on is not
 * served). No GL drawing.
 */
public class GPUImagePixelationFilter extends GPUImageFilter {
}
