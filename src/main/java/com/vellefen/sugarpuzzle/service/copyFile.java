/*
 * Copies three zips bundled as assets (filters, mosaics, templates) to storage and unpacks them
 * when their data is missing or their versioned zip copy is absent. Each copy's file name carries
 * a version string, so raising a version field makes the old copy look absent and forces a fresh
 * copy. The three steps run in order on the IntentService worker thread; each deletes its old
 * unpacked folder, copies the zip, then decompresses it, and a failed decompress is only logged so
 * later steps still run.
 */
package com.vellefen.sugarpuzzle.service;

import android.app.IntentService;
import android.content.Intent;
import android.content.res.AssetManager;

import com.vellefen.core.utils.FileUtil;
import com.vellefen.core.utils.LogUtil;
import com.vellefen.lightroom.service.WLPresetFilterStore;
import com.vellefen.sugarpuzzle.PhotoMosaicStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Service, that runs copy operation in background
 */
public class copyFile extends IntentService {
    /**
     * The filter zip name puts a dot before this suffix, giving light_room_filters.zip.10, while
     * the mosaic and template names append it directly, giving photo_mosaic.zip1 and
     * template.zip5.
     */
    String Filter_Version = "10";
    String Frame_Version = "4";   //不复制边框文件
    String Mosaic_Version = "1";
    String  Template_Version = "5";
    String Sticker_Version = "3";  //不复制表情文件
    public copyFile() {
        // Name given to the IntentService worker thread.
        super("CopyAssetsToSDCard");
    }

    @Override
    protected void onHandleIntent(Intent intent) {


        final String lastFilterPath = WLPresetFilterStore.getFilterFolder()
                + "/light_room_filters.zip."+Filter_Version;

        final String lastFilterFolderPath = WLPresetFilterStore.getFilterFolder() + "/light_room_filters";

        final String lastMosaicPath = FileUtil.FILE_CACHE_PATH
                + "/photo_mosaic.zip" + Mosaic_Version;

        final String lastMosaicFolderPath = PhotoMosaicStore.getInstance().MOSAIC_PATH;

        final String lastTemplatePath = FileUtil.FILE_CACHE_PATH
                + "/template.zip"+Template_Version;

        final  String lastTemplateFolderPath = FileUtil.FILE_CACHE_PATH
                + "/template";


        // Re-copies when the filter store's own check fails or this version's zip copy does not
        // exist.
        if (!WLPresetFilterStore.checkFiles() || !new File(lastFilterPath).exists()) {

            // The old unpacked folder is removed first so files from an earlier version do not
            // remain next to the new ones.
            FileUtil.deleteFile(lastFilterFolderPath);

            LogUtil.d("do copy");
            copyAssertFileToSDcard("light_room_filters.zip", lastFilterPath);   //复制滤镜文件
            try {
                FileUtil.ZipUtil.decompress(lastFilterPath);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Same pattern as filters, using the mosaic store's check and MOSAIC_PATH as the folder to
        // clear.
        if (!PhotoMosaicStore.getInstance().checkFiles() || !new File(lastMosaicPath).exists()) {
            FileUtil.deleteFile(lastMosaicFolderPath);

            LogUtil.d("do copy");
            copyAssertFileToSDcard("photo_mosaic.zip", lastMosaicPath);  //复制马赛克文件
            try {
                FileUtil.ZipUtil.decompress(lastMosaicPath);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // Templates have no content check: only the folder's and the versioned zip's existence
        // decide a re-copy.
        if (!new File(lastTemplateFolderPath).exists() || !new File(lastTemplatePath).exists()) {
            FileUtil.deleteFile(lastTemplateFolderPath);

            LogUtil.d("do copy");
            copyAssertFileToSDcard("template.zip", lastTemplatePath);
            try {
                FileUtil.ZipUtil.decompress(lastTemplatePath);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * 从assets复制文件到sdcard上
     */
    private void copyAssertFileToSDcard(String fromFilePath, String toFilePath) {
        // Streams one asset to toFilePath, creating parent directories first so FileOutputStream
        // can create the file; I/O errors are logged rather than thrown, so callers go on to
        // decompress regardless.
        try {
            AssetManager assetManager = getResources().getAssets();

            File parentFile = new File(toFilePath).getParentFile();
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }

            InputStream assert2SDcard = assetManager.open(fromFilePath);
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(toFilePath);
                FileUtil.StreamUtil.copy(assert2SDcard, fos);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Both streams are closed in finally whether or not the copy succeeded.
                FileUtil.StreamUtil.close(assert2SDcard);
                FileUtil.StreamUtil.close(fos);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }




}
