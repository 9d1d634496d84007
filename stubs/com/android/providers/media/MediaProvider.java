package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Stand-in for the phone's media store (the MediaStore.Images part of Android's media provider),
 * for runs and tests on a host without a phone. It keeps the images table in SQLite, fills in the
 * columns the real provider derives from the file (bucket, date added, display name, size) and
 * starts with a few generated photos in two albums, Camera and Screenshots, plus one GIF.
 * Register it under the authority {@link MediaStore#AUTHORITY}.
 */
public class MediaProvider extends ContentProvider {

    private static final String TABLE = "images";
    /** Camera album colours, oldest first, then the Screenshots album's. */
    private static final int[] CAMERA_COLORS = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.BLACK};
    private static final int[] SCREENSHOT_COLORS = {Color.CYAN, Color.MAGENTA};
    /** A 1 x 1 GIF89a image. */
    private static final byte[] GIF = {'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, (byte) 0x80, 0, 0,
            (byte) 0xFF, 0, 0, 0, 0, 0, 0x2C, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 0x44, 1, 0, 0x3B};

    private SQLiteDatabase mDatabase;

    @Override
    public boolean onCreate() {
        mDatabase = SQLiteDatabase.create(null);
        mDatabase.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, "
                + "_display_name TEXT, title TEXT, mime_type TEXT, _size INTEGER, date_added INTEGER, "
                + "date_modified INTEGER, datetaken INTEGER, orientation INTEGER, width INTEGER, height INTEGER, "
                + "latitude DOUBLE, longitude DOUBLE, bucket_id TEXT, bucket_display_name TEXT)");
        addSamplePhotos();
        return true;
    }

    /**
     * Writes the sample images and their rows, one second apart: the Camera photos, then the
     * Screenshots ones, then the GIF, so the GIF is the newest.
     */
    private void addSamplePhotos() {
        File root = Environment.getExternalStorageDirectory();
        long seconds = System.currentTimeMillis() / 1000 - 100;
        try {
            for (int i = 0; i < CAMERA_COLORS.length; i++) {
                addSample(new File(root, "DCIM/Camera/IMG_" + i + ".jpg"), jpeg(CAMERA_COLORS[i], 300, 400), "image/jpeg", seconds++);
            }
            for (int i = 0; i < SCREENSHOT_COLORS.length; i++) {
                addSample(new File(root, "Pictures/Screenshots/Screenshot_" + i + ".jpg"), jpeg(SCREENSHOT_COLORS[i], 400, 300), "image/jpeg", seconds++);
            }
            addSample(new File(root, "Pictures/Screenshots/Animation.gif"), GIF, "image/gif", seconds);
        } catch (IOException e) {
            throw new IllegalStateException("sample photos could not be written", e);
        }
    }

    private static byte[] jpeg(int color, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        bitmap.recycle();
        return out.toByteArray();
    }

    private void addSample(File file, byte[] data, String mimeType, long dateAdded) throws IOException {
        file.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(data);
        } finally {
            out.close();
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getPath());
        values.put(MediaStore.Images.Media.MIME_TYPE, mimeType);
        values.put(MediaStore.Images.Media.DATE_ADDED, dateAdded);
        insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return mDatabase.query(TABLE, projection, where(uri, selection), args(uri, selectionArgs), null, null, sortOrder);
    }

    /**
     * Like the real provider, derives what the file tells: name, title, size, dates and the bucket
     * (the folder).
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        String path = row.getAsString(MediaStore.Images.Media.DATA);
        if (path != null) {
            File file = new File(path);
            File folder = file.getParentFile();
            String name = file.getName();
            putIfAbsent(row, MediaStore.Images.Media.DISPLAY_NAME, name);
            putIfAbsent(row, MediaStore.Images.Media.TITLE, name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
            putIfAbsent(row, MediaStore.Images.Media.SIZE, String.valueOf(file.length()));
            putIfAbsent(row, MediaStore.Images.Media.BUCKET_ID, String.valueOf(folder.getPath().toLowerCase().hashCode()));
            putIfAbsent(row, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, folder.getName());
            putIfAbsent(row, MediaStore.Images.Media.DATE_MODIFIED, String.valueOf(file.lastModified() / 1000));
        }
        putIfAbsent(row, MediaStore.Images.Media.DATE_ADDED, String.valueOf(System.currentTimeMillis() / 1000));
        long id = mDatabase.insert(TABLE, null, row);
        if (id < 0) {
            return null;
        }
        Uri inserted = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
        getContext().getContentResolver().notifyChange(inserted, null);
        return inserted;
    }

    private static void putIfAbsent(ContentValues row, String key, String value) {
        if (!row.containsKey(key)) {
            row.put(key, value);
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = mDatabase.delete(TABLE, where(uri, selection), args(uri, selectionArgs));
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = mDatabase.update(TABLE, values, where(uri, selection), args(uri, selectionArgs));
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    /**
     * A uri ending in a row id narrows the selection to that row; an empty selection means all.
     */
    private static String where(Uri uri, String selection) {
        String where = selection == null || selection.length() == 0 ? null : selection;
        if (rowId(uri) != null) {
            where = where == null ? "_id = ?" : "_id = ? AND (" + where + ")";
        }
        return where;
    }

    /**
     * The selection's arguments, after the row id of a uri that ends in one.
     */
    private static String[] args(Uri uri, String[] selectionArgs) {
        String id = rowId(uri);
        if (id == null) {
            return selectionArgs;
        }
        int count = selectionArgs == null ? 0 : selectionArgs.length;
        String[] args = new String[count + 1];
        args[0] = id;
        if (count > 0) {
            System.arraycopy(selectionArgs, 0, args, 1, count);
        }
        return args;
    }

    private static String rowId(Uri uri) {
        String last = uri.getLastPathSegment();
        return last != null && last.matches("\\d+") ? last : null;
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/image";
    }
}
