/*
 * Stores encoded image bytes as a file first and only then registers that file as a row in the
 * external MediaStore images table, because the row records the file's path and byte count. A
 * failure while opening or writing the file ends the call with null before any insert is tried. A
 * failure in the insert is logged and also gives null. Latitude and longitude are stored only when
 * a location is passed.
 */
package com.vellefen.sugarpuzzle.manager;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.location.Location;
import android.net.Uri;
import android.provider.MediaStore;

import com.vellefen.core.utils.LogUtil;
import com.vellefen.core.utils.FileUtil;
import com.vellefen.sugarpuzzle.api.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves an image to the album: the file, then its media store row.
 */
public class ImageStorage {

    /**
     * Writes data to directory/title+extension (directory null: Constant.IMAGE_OUTPUT_FOLDER) and
     * inserts the row. Returns the row's uri, or null when the file or the row could not be made.
     */
    public static Uri addImage(ContentResolver resolver, String title, String extension, long dateTaken,
                               Location location, int orientation, String directory, byte[] data,
                               int width, int height, String mimeType) {
        File folder = new File(directory == null ? Constant.IMAGE_OUTPUT_FOLDER : directory);
        // If the folder cannot be made, opening the stream below throws and the call returns null.
        folder.mkdirs();
        File file = new File(folder, title + extension);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(data);
        } catch (IOException e) {
            LogUtil.e(e);
            return null;
        } finally {
            // Runs on both the success path and the early return, so the stream is closed either
            // way.
            FileUtil.StreamUtil.close(out);
        }

        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.ImageColumns.TITLE, title);
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, title + extension);
        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, dateTaken);
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, mimeType);
        values.put(MediaStore.Images.ImageColumns.ORIENTATION, orientation);
        values.put(MediaStore.Images.ImageColumns.DATA, file.getPath());
        // The whole array is written above, so this matches the file's length: 2048 bytes in gives
        // SIZE 2048.
        values.put(MediaStore.Images.ImageColumns.SIZE, data.length);
        values.put(MediaStore.Images.ImageColumns.WIDTH, width);
        values.put(MediaStore.Images.ImageColumns.HEIGHT, height);
        if (location != null) {
            values.put(MediaStore.Images.ImageColumns.LATITUDE, location.getLatitude());
            values.put(MediaStore.Images.ImageColumns.LONGITUDE, location.getLongitude());
        }
        try {
            return resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception e) {
            LogUtil.e(e);
            return null;
        }
    }
}
