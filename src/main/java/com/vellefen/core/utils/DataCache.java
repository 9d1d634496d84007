package com.vellefen.core.utils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;

/**
 * Keeps values as JSON files, one a key, under the subclass's cache folder.
 */
public abstract class DataCache {

    public abstract String getIdString();

    public abstract String getCacheFolder();

    private File fileOf(String key) {
        return new File(getCacheFolder(), getIdString() + "_" + key);
    }

    /**
     * The value saved under the key, or null when there is none or it does not parse as that type.
     */
    public <T> T getDataByKey(String key, Type type) {
        String json = FileUtil.readString(fileOf(key));
        if (json == null) {
            return null;
        }
        try {
            return JsonUtil.getInstance().fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public void saveObjectToCacheByKey(Object value, String key) {
        try {
            FileUtil.writeString(fileOf(key), JsonUtil.getInstance().toJson(value));
        } catch (IOException e) {
            LogUtil.e(e);
        }
    }
}
