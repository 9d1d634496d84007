/*
 * Singleton DataCache for the app that stores its entries in a data_cache folder inside the app
 * cache directory. It also keeps a list of recently used photo paths. getLastPhotos and
 * setLastPhoto read and write that list under one key, through the base class's getDataByKey and
 * saveObjectToCacheByKey.
 */
package com.vellefen.sugarpuzzle.utils;

import com.google.gson.reflect.TypeToken;
import com.vellefen.core.utils.DataCache;
import com.vellefen.core.utils.FileUtil;
import com.vellefen.sugarpuzzle.WApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WPDataCache extends DataCache {

    private WPDataCache() {
    }

    private static final WPDataCache ourInstance = new WPDataCache();

    public static WPDataCache getInstance() {
        return ourInstance;
    }

    @Override
    public String getIdString() {
        return "PUBLIC_ID";
    }

    private static final String DATA_CACHE_PATH = "data_cache";
    @Override
    public String getCacheFolder() {
        // mkdir creates only the last folder level and depends on the app cache directory already
        // existing; the path is returned even if mkdir fails.
        String path = FileUtil.getCacheDirectory(WApplication.getContext()).getPath() + "/" + DATA_CACHE_PATH;
        File file = new File(path);
        if(!file.exists()){
            file.mkdir();
        }
        return path;
    }

    public static final String CACHE_KEY_PHOTO_LAST = "CACHE_KAY_PHOTO_LAST";
    public List<String> getLastPhotos(){
        List<String> content = (List) getDataByKey(CACHE_KEY_PHOTO_LAST,new TypeToken<List<String>>(){}.getType());
        // Never returns null; paths whose file no longer exists are dropped on each read, so the
        // list can shrink between calls.
        if(content == null){
            return new ArrayList<>();
        }else{
            List<String> result = new ArrayList<>();
            for(String filePath : content){
                if(new File(filePath).exists()){
                    result.add(filePath);
                }
            }
            return result;
        }
    }

    public void setLastPhoto(List<String> lastPhotos){
        if(lastPhotos == null || lastPhotos.size() == 0){
            saveObjectToCacheByKey("",CACHE_KEY_PHOTO_LAST);
        }else{
            // Keeps only the last 20 entries: with 25 paths, subList(5, 25) is saved. A null or
            // empty list stores an empty string under the key instead.
            saveObjectToCacheByKey(lastPhotos.size() > 20 ? lastPhotos.subList(lastPhotos.size() - 20,lastPhotos.size()) : lastPhotos,CACHE_KEY_PHOTO_LAST);
        }
    }

}
