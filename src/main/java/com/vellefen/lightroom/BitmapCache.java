/*
 * Shared cache of decoded bitmaps, keyed by file path, held in an LruCache capped at twenty
 * entries. Entries hold weak references, so the garbage collector can still reclaim a bitmap.
 * hasCache drops any entry whose bitmap is gone or recycled, and getCache and both getBitmap
 * overloads check through it before reading. On a miss, getBitmap decodes the file and stores the
 * result.
 */
package com.vellefen.lightroom;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.vellefen.lightroom.core.util.BitmapUtil;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * 暂时最多缓存二十张左右的图片
 * 由于是用来缓存滤镜里所需要的Bitmap 所以使用图片的绝对地址作为Key
 * Bitmap的缓存最好只在return的时候进行
 */
public class BitmapCache {

    private final LruCache<String, WeakReference<Bitmap>> cache;
    private static BitmapCache instance;

    private BitmapCache() {
        // The default LruCache sizing counts each entry as one, so CACHE_SIZE limits the number of
        // paths, not bytes.
        cache = new LruCache<String, WeakReference<Bitmap>>(CACHE_SIZE);
    }

    private final static int CACHE_SIZE = 20;

    public static BitmapCache getInstance() {
        if (instance == null) instance = new BitmapCache();
        return instance;
    }


    public void addCache(String key, Bitmap bitmap) {
        cache.put(key, new WeakReference<Bitmap>(bitmap));
    }

    public boolean hasCache(String key) {
        WeakReference<Bitmap> wBitmap = cache.get(key);
        if (wBitmap == null) return false;
        if (wBitmap.get() == null || wBitmap.get().isRecycled()) {
            cache.remove(key);
            return false;
        }
        return true;
    }

    public Bitmap getCache(String key) {
        if (hasCache(key)) {
            return cache.get(key).get();
        }
        return null;

    }

    public Bitmap getBitmap(String path){
        // An empty path, a missing file or a directory returns null and leaves the cache
        // untouched.
        if(!TextUtils.isEmpty(path) && new File(path).exists() && !new File(path).isDirectory()) {
            Bitmap bitmap;
            BitmapCache cache = BitmapCache.getInstance();
            if (!cache.hasCache(path)) {
                bitmap = BitmapFactory.decodeFile(path);
                // If decodeFile fails it returns null. The stored reference then reads as empty,
                // so the next hasCache removes it and a later call decodes again.
                cache.addCache(path, bitmap);
            } else {
                bitmap = cache.getCache(path);
            }
            return bitmap;
        }
        return null;
    }


    public Bitmap getBitmap(String path,int width,int height){
        if(!TextUtils.isEmpty(path) && new File(path).exists() && !new File(path).isDirectory()) {
            Bitmap bitmap;
            BitmapCache cache = BitmapCache.getInstance();
            // Entries are keyed by path alone, so a bitmap cached at one size is returned for a
            // later request with a different width and height.
            if (!cache.hasCache(path)) {
                bitmap = BitmapUtil.decodeBitmap(path,width,height);
                cache.addCache(path, bitmap);
            } else {
                bitmap = cache.getCache(path);
            }
            return bitmap;
        }
        return null;
    }

}
