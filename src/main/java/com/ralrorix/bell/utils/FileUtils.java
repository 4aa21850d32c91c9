package com.ralrorix.bell.utils;

import java.io.File;

public class FileUtils {

    /**
     * The bytes of file, or of all the files under it.
     */
    public static long getFileSizes(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += getFileSizes(child);
        }
        return size;
    }

    /**
     * Deletes everything under the folder path, keeping the folder.
     */
    public static void clearTemp(String path) {
        File[] children = new File(path).listFiles();
        if (children != null) {
            for (File child : children) {
                clearTemp(child.getPath());
                child.delete();
            }
        }
    }
}
