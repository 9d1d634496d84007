/*
 * Adds file helpers built on java.io to the inherited core FileUtil: creating folders, testing
 * that a path exists, storing one Java-serialized object per file, listing a folder's entry names
 * and copying a file. Every stream opened here is closed through StreamUtil in a finally block, so
 * it is released when the read, write or copy throws as well.
 */
package com.vellefen.lightroom.core.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The engine's name for com.vellefen.core.utils.FileUtil, with the file helpers only the engine
 * uses. FILE_CACHE_PATH and SD_PATH are the core ones.
 */
public class FileUtil extends com.vellefen.core.utils.FileUtil {

    public static void checkAndMakeFile(String dirPath) {
        // mkdirs also creates any missing parent folders; its boolean result is ignored, so a
        // folder that already existed and one that could not be made look the same to the caller.
        new File(dirPath).mkdirs();
    }

    public static boolean exist(String path) {
        return new File(path).exists();
    }

    public static Object readObject(String path) throws IOException {
        ObjectInputStream in = new ObjectInputStream(new FileInputStream(path));
        try {
            return in.readObject();
        } catch (ClassNotFoundException e) {
            // A stream naming a class this process cannot load is rethrown as IOException with the
            // cause kept, so callers handle a single exception type.
            throw new IOException(e);
        } finally {
            StreamUtil.close(in);
        }
    }

    public static void writeObject(String path, Object object) throws IOException {
        ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(path));
        try {
            out.writeObject(object);
        } finally {
            StreamUtil.close(out);
        }
    }

    /**
     * The names of the files and folders in a folder.
     */
    public static List<String> getFilePathsByFile(String dir) {
        List<String> names = new ArrayList<>();
        // File.list gives null when dir is not a folder or cannot be read; the null check turns
        // that into an empty list.
        String[] children = new File(dir).list();
        if (children != null) {
            for (String child : children) {
                names.add(child);
            }
        }
        return names;
    }

    public static void copyFile(File from, File to) throws IOException {
        FileInputStream in = new FileInputStream(from);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(to);
            StreamUtil.copy(in, out);
        } finally {
            // The input is opened before the try, so when opening the target throws, this finally
            // still closes the input.
            StreamUtil.close(in);
            StreamUtil.close(out);
        }
    }

    public static String readString(String path) {
        // Delegates to the readString(File) overload inherited from the core class.
        return readString(new File(path));
    }
}
