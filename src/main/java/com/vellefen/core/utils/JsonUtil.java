/*
 * Keeps one shared Gson, built once, for converting between JSON and objects. The same
 * BooleanSerializer instance is registered for both Boolean and boolean, so fields of either type
 * go through it. It also reads a raw resource into a UTF-8 string.
 */
package com.vellefen.core.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;

/**
 * A thin Gson wrapper; booleans may come as 0/1 (BooleanSerializer).
 */
public class JsonUtil {

    /**
     * Created eagerly at class load, and getInstance always returns this one object.
     */
    private static final JsonUtil instance = new JsonUtil();

    private final Gson gson;

    /**
     * Protected, so a subclass can build further instances with the same adapters.
     */
    protected JsonUtil() {
        BooleanSerializer booleanSerializer = new BooleanSerializer();
        gson = new GsonBuilder()
                .registerTypeAdapter(Boolean.class, booleanSerializer)
                .registerTypeAdapter(boolean.class, booleanSerializer)
                .create();
    }

    public static JsonUtil getInstance() {
        return instance;
    }

    public <T> T fromJson(String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }

    public <T> T fromJson(String json, Type typeOfT) {
        return gson.fromJson(json, typeOfT);
    }

    public String toJson(Object object) {
        return gson.toJson(object);
    }

    public String jsonStringFromRawFile(Context context, int rawResId) {
        // openRawResource throws Resources.NotFoundException for an unknown id, and that happens
        // before the try, so it is not turned into null.
        InputStream in = context.getResources().openRawResource(rawResId);
        try {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            FileUtil.StreamUtil.copy(in, out);
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        } finally {
            FileUtil.StreamUtil.close(in);
        }
    }
}
