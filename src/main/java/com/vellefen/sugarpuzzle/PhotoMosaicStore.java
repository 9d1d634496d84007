/*
 * Lazily created singleton that points at a photo_mosaic folder under the cache path and lists the
 * pattern files in it. Call checkFiles before getMosaics, since File.list gives null for a missing
 * folder.
 */
package com.vellefen.sugarpuzzle;

import com.vellefen.lightroom.core.util.FileUtil;

import java.io.File;
import java.io.FilenameFilter;

public class PhotoMosaicStore {

    public static PhotoMosaicStore instance = null;
    private PhotoMosaicStore() {

    }
    public static PhotoMosaicStore getInstance() {
        if (instance == null) {
            instance = new PhotoMosaicStore();
        }
        return instance;
    }

    public final String MOSAIC_PATH = FileUtil.FILE_CACHE_PATH + "/photo_mosaic";

    //检测马赛克文件夹是否存在
    public boolean checkFiles() {
        return new File(MOSAIC_PATH).exists();
    }

    public String[] getMosaics() {
        File folder = new File(MOSAIC_PATH);
        String[] files = folder.list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                // Matches names only, so a subfolder with this prefix is listed too.
                return filename.startsWith("pm_graffiti_pattern");
            }
        });
        return files;
    }
}
