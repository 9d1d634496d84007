/*
 * Static file helpers: recursive delete, UTF-8 string read and write, zip extraction, and stream
 * copy and close. readString and writeString route their streams through the nested StreamUtil,
 * which ZipUtil also uses. Reads report any failure as null, while writes and extraction pass
 * IOException on to the caller.
 */
package com.vellefen.core.utils;

import android.content.Context;
import android.os.Environment;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * File helpers. The paths are static and need no Context, because static initialisers read them.
 */
public class FileUtil {

    /**
     * Evaluated once when the class loads, so later changes in external storage are not seen
     * unless the field is reassigned.
     */
    public static String SD_PATH = Environment.getExternalStorageDirectory().getPath();

    /**
     * Built from SD_PATH at class load, so reassigning SD_PATH afterwards leaves this path
     * unchanged.
     */
    public static String FILE_CACHE_PATH = SD_PATH + "/Android/data/com.vellefen.sugarpuzzle/cache";

    /**
     * Deletes a file, or a folder with everything in it.
     */
    public static void deleteFile(String path) {
        deleteFile(new File(path));
    }

    public static void deleteFile(File file) {
        // listFiles returns null for a plain file or an unreadable folder, so the recursion stops
        // there and only the delete below runs.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        // Children are removed first because a folder can only be deleted once empty; the boolean
        // result of delete is not checked.
        file.delete();
    }

    public static void writeString(File file, String content) throws IOException {
        // FileOutputStream(file) truncates, so the file is replaced rather than appended to.
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(content.getBytes("UTF-8"));
        } finally {
            StreamUtil.close(out);
        }
    }

    /**
     * Returns null when the file is missing or cannot be read.
     */
    public static String readString(File file) {
        // isFile is false both for a missing path and for a folder, so either returns null before
        // any stream is opened.
        if (!file.isFile()) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            StreamUtil.copy(in, out);
            // Decodes as UTF-8, the same encoding writeString uses, so a write followed by a read
            // gives back the same string.
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        } finally {
            StreamUtil.close(in);
        }
    }

    public static File getCacheDirectory(Context context) {
        return context.getCacheDir();
    }

    public static class ZipUtil {

        /**
         * Unpacks the zip into the folder it lies in.
         */
        public static void decompress(String zipPath) throws IOException {
            File zip = new File(zipPath);
            // For example, /a/b/pack.zip is extracted under /a/b, with each entry's own path kept
            // below that folder.
            decompressFilesToDest(zip, zip.getParentFile());
        }

        public static void decompressFilesToDest(File zip, File destDir) throws IOException {
            ZipFile zipFile = new ZipFile(zip);
            try {
                Enumeration<? extends ZipEntry> entries = zipFile.entries();
                while (entries.hasMoreElements()) {
                    ZipEntry entry = entries.nextElement();
                    File target = new File(destDir, entry.getName());
                    if (entry.isDirectory()) {
                        target.mkdirs();
                        continue;
                    }
                    // Parent folders are made here because a file entry can appear before, or
                    // without, the entry for its folder.
                    target.getParentFile().mkdirs();
                    InputStream in = zipFile.getInputStream(entry);
                    OutputStream out = new FileOutputStream(target);
                    try {
                        StreamUtil.copy(in, out);
                    } finally {
                        // Both streams are closed per entry inside finally, so open handles do not
                        // build up across a zip with many entries.
                        StreamUtil.close(in);
                        StreamUtil.close(out);
                    }
                }
            } finally {
                zipFile.close();
            }
        }
    }

    public static class StreamUtil {

        public static void copy(InputStream in, OutputStream out) throws IOException {
            // 8 KB chunks; read returns -1 only at end of stream, so a zero-byte read just loops
            // again.
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        }

        /**
         * Accepts null so a stream that failed to open can still be passed from a finally block; a
         * failure in close is printed, not rethrown.
         */
        public static void close(Closeable closeable) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
