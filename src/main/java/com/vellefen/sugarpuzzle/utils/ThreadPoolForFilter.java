/*
 * Lazily created singleton that owns a fixed pool of five daemon threads.
 * generateBitmapWithFilters renders a bitmap through a puzzle document's GPUImage filters in an
 * off-screen pixel buffer on a pool thread, then posts the result to the listener on the main
 * thread. It hands back the original bitmap when the document has noFilter set, the filter list is
 * empty, the bitmap is recycled or zero-sized, or rendering throws. submit runs any other task on
 * the same pool.
 */
package com.vellefen.sugarpuzzle.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.vellefen.lightroom.service.puzzle.WLDocumentPuzzle;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageRenderer;
import jp.co.cyberagent.android.gpuimage.PixelBuffer;

public class ThreadPoolForFilter {

    private static ThreadPoolForFilter instance;

    private ThreadPoolForFilter() {

    }

    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    public static ThreadPoolForFilter getInstance() {
        if (null == instance) {
            instance = new ThreadPoolForFilter();
        }
        return instance;
    }

    /**
     * At most five tasks run at once and others queue; daemon threads named backFilterYield-1, -2
     * and so on do not keep the process alive.
     */
    private final ExecutorService mThreadPools = Executors.newFixedThreadPool(5, new ThreadFactory() {

        final AtomicInteger threadNumber = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r);
            thread.setName("backFilterYield-"+threadNumber.getAndIncrement());
            thread.setDaemon(true);
            return thread;
        }
    });


    public Future<?> generateBitmapWithFilters(final Bitmap bitmap, final Context context, 
                                                                final WLDocumentPuzzle documentPuzzle,
                                                                final GPUImage.ResponseListener<Bitmap> listener) {

        // A null bitmap returns null without calling the listener, so callers must handle a null
        // Future.
        if (null == bitmap)
            return null;
        return mThreadPools.submit(new Runnable() {
            @Override
            public void run() {
                Bitmap result = null;

                // These checks only set result to the original; once any of them sets it,
                // rendering is skipped.
                if (documentPuzzle.getContent().noFilter) {
                    result = bitmap;    //用原图显示
                }
                List<GPUImageFilter> gpuImageFilters = documentPuzzle.getPuzzleFilters(context);
                if (gpuImageFilters.isEmpty()) {
                    result = bitmap;
                }
                // A recycled or zero-sized bitmap cannot be rendered, so it is passed through
                // unchanged.
                if (bitmap.isRecycled() || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
                    result = bitmap;
                } 

                if (null == result) {
                    // The renderer is built with the first filter and then given a group of all of
                    // them, e.g. [A, B] builds with A and renders through A then B; the empty-list
                    // check above keeps get(0) valid.
                    GPUImageFilter filter = gpuImageFilters.get(0);

                    GPUImageRenderer imageRenderer = new GPUImageRenderer(filter);
                    imageRenderer.setImageBitmap(bitmap, false);

                    // The off-screen buffer matches the bitmap's size, so the output has the same
                    // dimensions.
                    PixelBuffer pixelBuffer = new PixelBuffer(bitmap.getWidth(),bitmap.getHeight());
                    pixelBuffer.setRenderer(imageRenderer);

                    GPUImageFilterGroup gpuImageFilterGroup = new GPUImageFilterGroup(gpuImageFilters);

                    // Catching Throwable also catches OutOfMemoryError, in which case the original
                    // bitmap is returned.
                    try {
                        imageRenderer.setFilter(gpuImageFilterGroup);
                        result = pixelBuffer.getBitmap();
                    } catch (Throwable t) {
                        com.vellefen.core.utils.LogUtil.d("处理过程中内存溢出，直接返回原图");
                        result = bitmap;
                    }finally {
                        gpuImageFilterGroup.destroy();
                        imageRenderer.deleteImage();
                        pixelBuffer.destroy();
                    }
                }
                final Bitmap finalResult = result;
                // The listener always runs on the main thread, with either the filtered or the
                // original bitmap.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.response(finalResult);
                    }
                });
            }
        });
    }

    /**
     * Shares the five-thread pool with filter tasks, so long work here delays filtering.
     */
    public Future<?> submit(Runnable runnable) {
        return mThreadPools.submit(runnable);
    }
}
