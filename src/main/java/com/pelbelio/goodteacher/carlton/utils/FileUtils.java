/*
 * Plain file helpers for creating a file with its folders, deleting a file or a whole tree,
 * measuring a tree, and printing a size with units.
 */
package com.pelbelio.goodteacher.carlton.utils;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

public class FileUtils {

    /**
     * The file at path, created with its folders if missing.
     */
    public static File createFile(String path) {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try {
            // createNewFile does nothing when the file already exists, so an existing file is
            // kept, not emptied.
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    public static void deleteFile(String path) {
        if (path != null) {
            new File(path).delete();
        }
    }

    /**
     * Deletes the folder with everything in it.
     */
    public static void deleteDir(File dir) {
        // listFiles is null for a plain file, so recursion ends there and the file is deleted
        // directly; children go first because a folder must be empty before it can be deleted.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        dir.delete();
    }

    /**
     * Bytes in the file, or in everything under the folder.
     */
    public static float getFileSize(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        float size = 0;
        for (File child : children) {
            size += getFileSize(child);
        }
        return size;
    }

    /**
     * A byte count with the largest unit that keeps it at 1 or more, e.g. "1.50MB".
     */
    public static String autoUnit(float size) {
        String[] units = {"B", "KB", "MB", "GB"};
        int unit = 0;
        // Worked case: 1572864 divides by 1024 twice, to 1536 and then 1.5, so it prints as
        // 1.50MB; GB is the cap even past 1024 GB.
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.2f%s", size, units[unit]);
    }
}
