package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

/**
 * Stand-in for GPUImageTwoInputFilter of the GPUImage variant the engine was built on (not served
 * by any registry): a filter with a second input image. The image given with setBitmap is kept;
 * it is not uploaded, since there is no GL context, so filterSourceTexture2 changes only when the
 * engine assigns it. Its stand-in subclasses pass no shader, since none is compiled.
 */
public class GPUImageTwoInputFilter extends GPUImageFilter {
    private static final String VERTEX_SHADER = "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            "attribute vec4 inputTextureCoordinate2;\n" +
            " \n" +
            "varying vec2 textureCoordinate;\n" +
            "varying vec2 textureCoordinate2;\n" +
            " \n" +
            "void main()\n" +
            "{\n" +
            "    gl_Position = position;\n" +
            "    textureCoordinate = inputTextureCoordinate.xy;\n" +
            "    textureCoordinate2 = inputTextureCoordinate2.xy;\n" +
            "}";

    public int filterSourceTexture2 = OpenGlUtils.NO_TEXTURE;
    private Bitmap mBitmap;

    public GPUImageTwoInputFilter(String fragmentShader) {
        this(VERTEX_SHADER, fragmentShader);
    }

    public GPUImageTwoInputFilter(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
    }

    public void setBitmap(Bitmap bitmap) {
        if (bitmap != null && bitmap.isRecycled()) {
            return;
        }
        mBitmap = bitmap;
    }

    /** The rotation only shapes the second input's texture coordinates, which are GL data. */
    public void setRotation(Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        filterSourceTexture2 = OpenGlUtils.NO_TEXTURE;
    }
}
