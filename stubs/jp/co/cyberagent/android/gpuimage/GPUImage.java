package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

import java.io.IOException;
import java.util.List;

/**
 * Stand-in for GPUImage of the variant the engine was built on, which no registry serves. Its
 * getBitmapForMultipleFilters renders the image through the filters chained in one group, the
 * way ThreadPoolForFilter does; the renderer is a stand-in that draws nothing, so the image comes
 * back as it went in (a copy of the same size).
 */
public class GPUImage {

    public static Bitmap getBitmapForMultipleFilters(Bitmap bitmap, List<GPUImageFilter> filters) throws IOException {
        GPUImageRenderer renderer = new GPUImageRenderer(filters.get(0));
        renderer.setImageBitmap(bitmap, false);
        PixelBuffer buffer = new PixelBuffer(bitmap.getWidth(), bitmap.getHeight());
        buffer.setRenderer(renderer);
        GPUImageFilterGroup group = new GPUImageFilterGroup(filters);
        try {
            renderer.setFilter(group);
            return buffer.getBitmap();
        } finally {
            group.destroy();
            renderer.deleteImage();
            buffer.destroy();
        }
    }

    public interface ResponseListener<T> {
        void response(T item);
    }
}
