package jp.co.cyberagent.android.gpuimage;

/**
 * Stand-in for GPUImage's OpenGlUtils (the variant the engine was built on is not served): only
 * the "no texture" id the engine compares with.
 */
public class OpenGlUtils {
    public static final int NO_TEXTURE = -1;
}
