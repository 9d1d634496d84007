/*
 * GPUImage filter that draws its input through the base pass. As a side effect, it writes a
 * blurred copy of the image at path to gaussianBlur.jpg in the same directory. setContext and
 * setPath must both be called first; until then each draw only logs that the details are missing.
 */
package com.vellefen.lightroom.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.vellefen.lightroom.core.util.BitmapUtil;
import com.vellefen.lightroom.core.util.LogUtil;

import java.io.File;
import java.nio.FloatBuffer;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class WLGPUImageGaussianBlurFilter extends GPUImageFilter {
    private String path;

    //一定耗内存 谨慎使用
    private Context mContext;
    public void setContext(Context context){
        mContext = context;
    }

    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        super.onDraw(textureId, cubeBuffer, textureBuffer);

        if(!TextUtils.isEmpty(path) && mContext != null) {
            // For a path of /a/b/photo.jpg this gives /a/b/gaussianBlur.jpg.
            final String blurPath =new File(path).getParent()+"/gaussianBlur.jpg";
            // The file is made once per directory. While it exists, later draws skip the work,
            // even when path names another image in that directory.
            if(!new File(blurPath).exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                // A source that cannot be decoded leaves no blurred file.
                if (bitmap == null) {
                    return;
                }
                try {
                    bitmap = GaussianBlur.blurBitmap(bitmap,mContext);
                }catch (Throwable throwable){
                    bitmap = Blur.fastblur(mContext, bitmap, 25);
                }
                LogUtil.d("blur "+blurPath);
                BitmapUtil.storeImage(bitmap,new File(blurPath));
                bitmap.recycle();
            }
        }else{
            LogUtil.d("参数信息不全");
        }
    }




    public WLGPUImageGaussianBlurFilter() {
        super();
    }


    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
