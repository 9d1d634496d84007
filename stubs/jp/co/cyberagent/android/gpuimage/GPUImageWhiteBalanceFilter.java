package jp.co.cyberagent.android.gpuimage;

/**
 * Stand-in for GPUImage's white balance filter (the GPUImage variant the engine was built on is
 * not served). It keeps the temperature, in kelvin; no GL drawing.
 */
public class GPUImageWhiteBalanceFilter extends GPUImageFilter {
    private float mTemperature = 5000.0f;

    public void setTemperature(float temperature) {
        mTemperature = temperature;
    }
}
